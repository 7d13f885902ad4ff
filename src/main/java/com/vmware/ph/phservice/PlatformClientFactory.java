package com.vmware.ph.phservice;

import com.vmware.ph.client.api.PhClient;

/**
 * Creates clients of the central analytics service.
 */
public interface PlatformClientFactory {

   PhClient create();
}
