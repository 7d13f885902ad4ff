/*
 * Builds QueryService instances over caller-supplied data providers. Every instance shares one
 * executor and one QueryLimitsSpec, both fixed when the factory is constructed. Each
 * getQueryService call creates a fresh service, and neither the executor nor the limits change
 * afterwards.
 */
package com.vmware.ph.phservice.collector.data.impl;

import com.vmware.cis.data.api.QueryLimitsSpec;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.collector.data.LocalQueryServiceFactory;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/* Implementation of a factory creating local query services. */
public class LocalQueryServiceFactoryImpl implements LocalQueryServiceFactory {

   private final ExecutorService _executor;
   private final QueryLimitsSpec _queryLimitsSpec;

   private static final int MAX_RESULTS_LIMIT = -1;

   /* TODO: Parameterize the hardcoded values below, so that the user is able to set them. */
   public LocalQueryServiceFactoryImpl() {
      // Passes a null executor on to the builder unchanged, so QueryService.Builder decides how
      // such a service runs its queries.
      this(null);
   }

   public LocalQueryServiceFactoryImpl(ExecutorService executor) {
      final int MAX_INFLIGHT_QUERIES = 32;
      final int MAX_INFLIGHT_CONNECTED_QUERIES_FOR_USER = 128;
      _executor = executor;
      _queryLimitsSpec =
            new QueryLimitsSpec(
                  MAX_INFLIGHT_QUERIES,
                  MAX_INFLIGHT_CONNECTED_QUERIES_FOR_USER,
                  MAX_RESULTS_LIMIT
            );
   }

   @Override
   public QueryService getQueryService(Collection<DataProvider> dataProviders) {
      // A new service is built on every call, even for the same providers, and each one shares
      // this factory's executor and limits object.
      return QueryService.Builder
                  .forProviders(dataProviders)
                  .withExecutor(_executor).withQueryLimits(_queryLimitsSpec)
                  .build();
   }
}
