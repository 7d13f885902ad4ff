package com.vmware.cis.data.provider;

import com.vmware.cis.data.api.ResultSet;

import java.util.Collection;
import java.util.List;

/**
 * Replacement of the Data Service core SDK's data provider: the caller's data source.
 */
public interface DataProvider {

   /**
    * @return the items of the given resource models, each with its values
    *    in the order of {@code properties} ({@code @modelKey} first)
    */
   ResultSet executeQuery(Collection<String> resourceModels, List<String> properties);
}
