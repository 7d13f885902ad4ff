/*
 * Serves configuration lookups from a single wrapped Properties object, answering both single-key
 * reads and whole-map requests from that same instance.
 */
package com.vmware.ph.phservice.collector.viseimpl.util.client.configuration;

import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.util.Map;
import java.util.Properties;

public class ConfigurationServiceImpl implements ConfigurationService {
   private final Properties _properties;

   public ConfigurationServiceImpl(Properties properties) {
      _properties = properties;
   }

   @Override
   public String getProperty(String propertyName) {
      return _properties.getProperty(propertyName);
   }

   @Override
   public Map<Object, Object> getAllProperties() {
      // Hands back the stored instance itself, so any change a caller makes through this map is
      // seen by later getProperty calls.
      return _properties;
   }
}
