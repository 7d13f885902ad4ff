package com.vmware.vise.vim.commons.vcservice;

/**
 * Replacement of the vSphere Web Client SDK's vCenter service interface.
 */
public interface VcService {

   String getServiceGuid();

   VcClient getVcClient();
}
