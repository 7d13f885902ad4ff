/*
 * Builds a new analytics client at each create call, reading the service URL and the proxy at that
 * moment. Without a proxy settings provider the client connects directly. With an audit persister
 * provider, each upload first passes the payload and envelope to it.
 */
package com.vmware.ph.phservice;

import com.vmware.ph.client.api.PhClient;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;
import com.vmware.ph.common.net.ProxySettingsProvider;

import java.net.Proxy;

/**
 * Creates a {@link PhClient} for the environment's service URL, through the
 * provider's proxy; with an audit persister provider, the client hands each
 * payload to it before uploading it.
 */
public class DefaultPlatformClientFactory implements PlatformClientFactory {
   private final PhEnvironmentProvider _environmentProvider;
   private final PayloadAuditPersisterProvider _payloadAuditPersisterProvider;
   private final ProxySettingsProvider _proxySettingsProvider;

   public DefaultPlatformClientFactory(PhEnvironmentProvider environmentProvider,
         PayloadAuditPersisterProvider payloadAuditPersisterProvider,
         ProxySettingsProvider proxySettingsProvider) {
      _environmentProvider = environmentProvider;
      _payloadAuditPersisterProvider = payloadAuditPersisterProvider;
      _proxySettingsProvider = proxySettingsProvider;
   }

   @Override
   public PhClient create() {
      // Proxy.NO_PROXY means a direct connection.
      Proxy proxy = _proxySettingsProvider != null ? _proxySettingsProvider.getProxy() : Proxy.NO_PROXY;
      if (_payloadAuditPersisterProvider == null) {
         return new PhClient(_environmentProvider.getServiceUrl(), proxy);
      }
      // The payload is persisted before it is uploaded, so it is recorded even when the upload
      // then fails, and an exception from persist stops the upload.
      return new PhClient(_environmentProvider.getServiceUrl(), proxy) {
         @Override
         public void upload(Payload20 payload, PayloadEnvelope envelope) throws PhClientConnectionException {
            _payloadAuditPersisterProvider.persist(payload, envelope);
            super.upload(payload, envelope);
         }
      };
   }
}
