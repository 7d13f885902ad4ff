package com.vmware.ph.phservice.viseimpl.vim.commons.vcservice;

import com.vmware.vise.vim.commons.vcservice.VcClient;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * The vCenter service of a collection without a vCenter Server: it has only a guid.
 */
public class DummyVcServiceimpl implements VcService {
   private final String _serviceGuid;

   public DummyVcServiceimpl(String serviceGuid) {
      _serviceGuid = serviceGuid;
   }

   @Override
   public String getServiceGuid() {
      return _serviceGuid;
   }

   @Override
   public VcClient getVcClient() {
      return null;
   }
}
