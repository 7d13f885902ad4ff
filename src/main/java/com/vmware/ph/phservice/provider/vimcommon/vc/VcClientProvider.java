package com.vmware.ph.phservice.provider.vimcommon.vc;

import com.vmware.vise.vim.commons.vcservice.VcClient;

/**
 * Provides the caller's client of a vCenter Server.
 */
public interface VcClientProvider {

   VcClient getVcClient();
}
