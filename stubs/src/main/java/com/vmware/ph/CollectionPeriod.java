package com.vmware.ph;

/**
 * Replacement of the product-health client library's collection period.
 */
public enum CollectionPeriod {
   DAILY,
   WEEKLY
}
