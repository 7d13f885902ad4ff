package com.vmware.ph.phservice.collector.product;

/**
 * A product endpoint whose data is collected.
 */
public class ProductEndpoint {
   private final ProductEndpointType _type;

   public ProductEndpoint(ProductEndpointType type) {
      _type = type;
   }

   public ProductEndpointType getType() {
      return _type;
   }
}
