/*
 * Returns the value of phs.serviceUrl from the configuration service at each call, so the next
 * client that is created picks up a changed setting; it returns null when the setting is unset.
 */
package com.vmware.ph.phservice.impl;

import com.vmware.ph.phservice.PhEnvironmentProvider;
import com.vmware.vise.util.client.configuration.ConfigurationService;

/**
 * Takes the analytics service's URL from {@code phs.serviceUrl}.
 */
public class WebClientPropertiesEnvironmentProvider implements PhEnvironmentProvider {
   private static final String SERVICE_URL = "phs.serviceUrl";

   private final ConfigurationService _configurationService;

   public WebClientPropertiesEnvironmentProvider(ConfigurationService configurationService) {
      _configurationService = configurationService;
   }

   @Override
   public String getServiceUrl() {
      return _configurationService.getProperty(SERVICE_URL);
   }
}
