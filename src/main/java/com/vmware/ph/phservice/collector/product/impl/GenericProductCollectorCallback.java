/*
 * Prints each received payload to standard output, labelled with the type of the endpoint it came
 * from and set off by blank lines.
 */
package com.vmware.ph.phservice.collector.product.impl;

import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.phservice.collector.product.ProductCollectorCallback;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;

public class GenericProductCollectorCallback implements ProductCollectorCallback {

   @Override
   public void onPayloadRecieved(Payload20 payload, ProductEndpoint endpoint) {
      System.out.println("\nPayload data for '" + endpoint.getType() + "' : " + payload + "\n");
   }
}
