package com.vmware.cis.data.api;

import com.vmware.cis.data.provider.DataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Replacement of the Data Service core SDK's query service: runs queries on
 * a set of data providers and joins their results.
 */
public final class QueryService {
   private final Collection<DataProvider> _providers;
   private final ExecutorService _executor;
   private final QueryLimitsSpec _queryLimits;

   private QueryService(Builder builder) {
      _providers = builder._providers;
      _executor = builder._executor;
      _queryLimits = builder._queryLimits;
   }

   /**
    * Starts a query that selects the given properties.
    */
   public QueryCommand.Builder select(List<String> properties) {
      return new QueryCommand.Builder(_providers, _executor, _queryLimits, properties);
   }

   /**
    * Builds a {@link QueryService} over the given data providers.
    */
   public static final class Builder {
      private final Collection<DataProvider> _providers;
      private ExecutorService _executor;
      private QueryLimitsSpec _queryLimits;

      private Builder(Collection<DataProvider> providers) {
         _providers = new ArrayList<>(providers);
      }

      public static Builder forProviders(Collection<DataProvider> providers) {
         return new Builder(providers);
      }

      public Builder withExecutor(ExecutorService executor) {
         _executor = executor;
         return this;
      }

      public Builder withQueryLimits(QueryLimitsSpec queryLimits) {
         _queryLimits = queryLimits;
         return this;
      }

      public QueryService build() {
         return new QueryService(this);
      }
   }
}
