package com.vmware.ph.phservice.provider.common;

import com.vmware.cis.data.provider.DataProvider;

import java.util.List;

/**
 * A connection to the caller's data providers.
 */
public interface DataProvidersConnection {

   List<DataProvider> getDataProviders();
}
