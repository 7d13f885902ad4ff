package com.vmware.ph.phservice;

import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;
import com.vmware.vise.data.query.DataService;
import com.vmware.vise.util.client.configuration.ConfigurationService;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Runs a manifest section's collectors, puts their CDF objects into one
 * payload and uploads it: through the payload uploader when there is an
 * enabled one, else to the central analytics service. The manifest comes
 * from the manifest content provider when there is an enabled one, else
 * from the central analytics service.
 */
public class PhUsageDataCollector {
   private static final Log _log = LogFactory.getLog(PhUsageDataCollector.class);

   private final PlatformClientFactory _platformClientFactory;
   private final CdfCollector _cdfCollector;
   private final FileCollector _fileCollector;
   private final ContextFactory _contextFactory;
   private final ConfigurationService _configurationService;
   private final ManifestContentProvider _manifestContentProvider;
   private final PayloadUploader _payloadUploader;

   public PhUsageDataCollector(PlatformClientFactory platformClientFactory,
         CdfCollector cdfCollector,
         FileCollector fileCollector,
         ContextFactory contextFactory,
         ConfigurationService configurationService,
         ManifestContentProvider manifestContentProvider,
         PayloadUploader payloadUploader) {
      _platformClientFactory = platformClientFactory;
      _cdfCollector = cdfCollector;
      _fileCollector = fileCollector;
      _contextFactory = contextFactory;
      _configurationService = configurationService;
      _manifestContentProvider = manifestContentProvider;
      _payloadUploader = payloadUploader;
   }

   /**
    * @return the manifest's text
    */
   public String getPhClientManifest(String collectorInstanceId) throws PhClientConnectionException {
      String collectorId = _configurationService.getProperty(ContextFactory.COLLECTOR_ID);
      if (_manifestContentProvider != null && _manifestContentProvider.isEnabled()) {
         return _manifestContentProvider.getManifestContent(collectorId, collectorInstanceId);
      }
      return _platformClientFactory.create().getManifest(collectorId, collectorInstanceId);
   }

   /**
    * Collects by the manifest section and uploads the payload.
    *
    * @return {@link CollectorOutcome#PASSED} once the payload is uploaded,
    *    {@link CollectorOutcome#FAILED} when a collector or the payload uploader fails
    * @throws PhClientConnectionException when the upload to the central analytics service fails
    */
   public CollectorOutcome collect(DataService dataService, VcService vcService, Document manifestSection)
         throws PhClientConnectionException {
      CollectorContext context = _contextFactory.createContext(dataService, vcService);
      Payload20 payload = new Payload20();
      PayloadEnvelope envelope = new PayloadEnvelope(context.getCollectorId(), context.getCollectorInstanceId());
      try {
         for (JSONObject json : _cdfCollector.collect(manifestSection, context)) {
            payload.add(json);
         }
         for (JSONObject json : _fileCollector.collect(manifestSection)) {
            payload.add(json);
         }
         if (_payloadUploader != null && _payloadUploader.isEnabled()) {
            _payloadUploader.upload(payload, envelope, UUID.randomUUID().toString()).get();
            return CollectorOutcome.PASSED;
         }
      } catch (Exception e) {
         _log.error("Usage data collection failed.", e);
         return CollectorOutcome.FAILED;
      }
      _platformClientFactory.create().upload(payload, envelope);
      return CollectorOutcome.PASSED;
   }
}
