package com.vmware.vise.util.client.configuration;

import java.util.Map;

/**
 * Replacement of the vSphere Web Client SDK's configuration service interface.
 */
public interface ConfigurationService {

   String getProperty(String propertyName);

   Map<Object, Object> getAllProperties();
}
