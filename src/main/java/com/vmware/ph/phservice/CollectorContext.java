/*
 * Carries the collector id, the collector instance id, and the data and vCenter services that one
 * collection runs against. Collectors read them through the getters, and every reference is fixed
 * at construction.
 */
package com.vmware.ph.phservice;

import com.vmware.vise.data.query.DataService;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * What a collection runs against, and whom it runs for.
 */
public class CollectorContext {
   private final String _collectorId;
   private final String _collectorInstanceId;
   private final DataService _dataService;
   private final VcService _vcService;

   public CollectorContext(String collectorId, String collectorInstanceId, DataService dataService, VcService vcService) {
      _collectorId = collectorId;
      _collectorInstanceId = collectorInstanceId;
      _dataService = dataService;
      _vcService = vcService;
   }

   public String getCollectorId() {
      return _collectorId;
   }

   public String getCollectorInstanceId() {
      return _collectorInstanceId;
   }

   public DataService getDataService() {
      return _dataService;
   }

   public VcService getVcService() {
      return _vcService;
   }
}
