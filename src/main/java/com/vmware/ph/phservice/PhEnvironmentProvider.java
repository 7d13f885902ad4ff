package com.vmware.ph.phservice;

/**
 * Tells where the central analytics service is.
 */
public interface PhEnvironmentProvider {

   String getServiceUrl();
}
