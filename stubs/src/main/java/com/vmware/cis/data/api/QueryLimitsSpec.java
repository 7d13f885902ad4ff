package com.vmware.cis.data.api;

/**
 * Replacement of the Data Service core SDK's query limits. Only
 * {@code maxResultsLimit} is applied here: a negative value means no limit.
 */
public class QueryLimitsSpec {
   private final int _maxResultsLimit;

   public QueryLimitsSpec(int maxInflightQueries, int maxInflightConnectedQueriesForUser, int maxResultsLimit) {
      _maxResultsLimit = maxResultsLimit;
   }

   public int getMaxResultsLimit() {
      return _maxResultsLimit;
   }
}
