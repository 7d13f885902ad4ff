package com.vmware.ph.phservice.viseimpl.vim.commons.vcservice;

import com.vmware.ph.phservice.provider.vimcommon.vc.VcClientProvider;
import com.vmware.vise.vim.commons.vcservice.VcClient;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * The vCenter service of the provider's client: its guid is the vCenter
 * Server's instance uuid.
 */
public class VcServiceImpl implements VcService {
   private final VcClientProvider _vcClientProvider;

   public VcServiceImpl(VcClientProvider vcClientProvider) {
      _vcClientProvider = vcClientProvider;
   }

   @Override
   public String getServiceGuid() {
      return _vcClientProvider.getVcClient().getInstanceUuid();
   }

   @Override
   public VcClient getVcClient() {
      return _vcClientProvider.getVcClient();
   }
}
