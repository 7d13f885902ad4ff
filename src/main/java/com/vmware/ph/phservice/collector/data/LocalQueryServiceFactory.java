package com.vmware.ph.phservice.collector.data;

import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.provider.DataProvider;

import java.util.Collection;

/* *****************************************************************************
 * Extend the QueryService class so that the data collector is able to construct
 * different query services on the fly instead of configuring only a single
 * instance of this class. The factory creates local view query services that
 * execute queries on all the data providers which are passed as parameters to
 * the getQueryService methods.
 */
public interface LocalQueryServiceFactory {

   /**
    * Creates a new QueryService that executes queries only locally, i.e.
    * the queries are executed on all the data providers passed as parameters
    * to this method.
    *
    * @param dataProviders list of data providers for this query service
    * @return QueryService local query service
    */
   QueryService getQueryService(Collection<DataProvider> dataProviders);
}
