package com.vmware.ph.common.net;

import java.net.Proxy;

/**
 * Replacement of the product-health client library's proxy settings provider.
 */
public interface ProxySettingsProvider {

   Proxy getProxy();
}
