package com.vmware.ph.phservice.collector.product;

import com.vmware.ph.phservice.provider.common.DataProvidersConnection;

public interface DataProvidersConnectionFactory {

   /**
    * Creates DataProvidersConnection instance for the given ProductEndpoint.
    */
   DataProvidersConnection getDataProvidersConnection(ProductEndpoint endpoint);
}
