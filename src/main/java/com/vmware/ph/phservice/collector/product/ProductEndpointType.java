package com.vmware.ph.phservice.collector.product;

/**
 * Represents the product software identity.
 */
public enum ProductEndpointType {
   /**
    * Declaration order sets the ordinal() and values() order of these products.
    */
   VCENTER,
   VROPS,
   NSX,
   VSAN,
   SRM,
   HORIZON,
   VCD,
   VRA
}
