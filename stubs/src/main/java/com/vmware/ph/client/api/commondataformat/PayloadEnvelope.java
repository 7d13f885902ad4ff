package com.vmware.ph.client.api.commondataformat;

/**
 * Replacement of the product-health client library's payload envelope: who
 * the payload comes from.
 */
public class PayloadEnvelope {
   private final String _collectorId;
   private final String _collectorInstanceId;

   public PayloadEnvelope(String collectorId, String collectorInstanceId) {
      _collectorId = collectorId;
      _collectorInstanceId = collectorInstanceId;
   }

   public String getCollectorId() {
      return _collectorId;
   }

   public String getCollectorInstanceId() {
      return _collectorInstanceId;
   }
}
