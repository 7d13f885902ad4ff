package com.vmware.ph.phservice;

import com.vmware.vise.data.query.DataService;
import com.vmware.vise.util.client.configuration.ConfigurationService;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * Creates the {@link CollectorContext} of a collection: the collector id
 * from {@code phs.collectorId}, the instance id from the vCenter service.
 */
public class ContextFactory {
   static final String COLLECTOR_ID = "phs.collectorId";

   private final ConfigurationService _configurationService;

   public ContextFactory(ConfigurationService configurationService) {
      _configurationService = configurationService;
   }

   public CollectorContext createContext(DataService dataService, VcService vcService) {
      return new CollectorContext(
            _configurationService.getProperty(COLLECTOR_ID),
            vcService.getServiceGuid(),
            dataService,
            vcService);
   }
}
