package com.vmware.ph.phservice.collector.product;

import com.vmware.ph.client.api.commondataformat20.Payload20;

/**
 * Callback interface that the clients of PeriodicProductCollector can implement.
 * The clients can receive a callback with the data that the collector has collected from a
 * particular product endpoint through the onPayloadRecieved method of their implementation
 * of the callback interface.
 */
public interface ProductCollectorCallback {

   void onPayloadRecieved(Payload20 payload, ProductEndpoint endpoint);
}
