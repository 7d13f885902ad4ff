package com.vmware.cis.data.api;

import com.vmware.cis.data.provider.DataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Replacement of the Data Service core SDK's query command: asks every data
 * provider for the selected properties of the given models, joins the items,
 * sorts them, and applies the offset and the limits.
 */
public final class QueryCommand {
   private final Builder _spec;

   private QueryCommand(Builder spec) {
      _spec = spec;
   }

   /**
    * Runs the query.
    *
    * @return the joined, sorted and paged items
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public ResultSet fetch() {
      List<ResultSet> results = new ArrayList<>();
      if (_spec._executor == null) {
         for (DataProvider provider : _spec._providers) {
            results.add(provider.executeQuery(_spec._models, _spec._properties));
         }
      } else {
         List<Future<ResultSet>> futures = new ArrayList<>();
         for (DataProvider provider : _spec._providers) {
            futures.add(_spec._executor.submit(() -> provider.executeQuery(_spec._models, _spec._properties)));
         }
         for (Future<ResultSet> future : futures) {
            try {
               results.add(future.get());
            } catch (InterruptedException | ExecutionException e) {
               throw new RuntimeException("Data provider query failed.", e);
            }
         }
      }

      List<ResourceItem> items = new ArrayList<>();
      for (ResultSet result : results) {
         items.addAll(result.getItems());
      }
      int orderIndex = _spec._properties.indexOf(_spec._orderBy);
      if (orderIndex >= 0) {
         items.sort(Comparator.comparing(
               item -> (Comparable) item.getPropertyValues().get(orderIndex),
               Comparator.nullsLast(Comparator.naturalOrder())));
      }

      int limit = _spec._limit;
      int maxResults = _spec._queryLimits == null ? -1 : _spec._queryLimits.getMaxResultsLimit();
      if (maxResults >= 0 && (limit < 0 || limit > maxResults)) {
         limit = maxResults;
      }
      int from = Math.min(_spec._offset, items.size());
      int to = limit < 0 ? items.size() : Math.min(items.size(), from + limit);
      return new ResultSet(_spec._properties, new ArrayList<>(items.subList(from, to)));
   }

   /**
    * Builds a {@link QueryCommand}; obtained from {@link QueryService#select}.
    */
   public static final class Builder {
      private final Collection<DataProvider> _providers;
      private final ExecutorService _executor;
      private final QueryLimitsSpec _queryLimits;
      private final List<String> _properties;
      private List<String> _models = new ArrayList<>();
      private int _offset;
      private int _limit = -1;
      private String _orderBy;

      Builder(Collection<DataProvider> providers, ExecutorService executor,
            QueryLimitsSpec queryLimits, List<String> properties) {
         _providers = providers;
         _executor = executor;
         _queryLimits = queryLimits;
         _properties = properties;
      }

      public Builder from(String... models) {
         _models = Arrays.asList(models);
         return this;
      }

      public Builder offset(int offset) {
         _offset = offset;
         return this;
      }

      public Builder limit(int limit) {
         _limit = limit;
         return this;
      }

      public Builder orderBy(String property) {
         _orderBy = property;
         return this;
      }

      public QueryCommand build() {
         return new QueryCommand(this);
      }
   }
}
