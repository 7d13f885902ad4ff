/*
 * Runs a single usage-data collection pass. It asks the connection for data providers and wraps
 * them in a local query service and data service. It fetches the client manifest, keyed by the VC
 * service guid, and takes its daily or weekly section according to the configured period. It then
 * passes that section, the data service and the VC service to the shared PhUsageDataCollector. The
 * single-thread executor made here is handed to that collector, and close() shuts it down.
 */
package com.vmware.ph.phservice.collector.core.impl;

import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.CollectionPeriod;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;
import com.vmware.ph.common.net.ProxySettingsProvider;
import com.vmware.ph.phservice.CollectorOutcome;
import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.ManifestUtils;
import com.vmware.ph.phservice.PayloadAuditPersisterProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.ph.phservice.PhUsageDataCollector;
import com.vmware.ph.phservice.collector.core.Collector;
import com.vmware.ph.phservice.collector.data.LocalQueryServiceFactory;
import com.vmware.ph.phservice.collector.data.impl.LocalQueryServiceFactoryImpl;
import com.vmware.ph.phservice.collector.viseimpl.data.query.LocalDataServiceImpl;
import com.vmware.ph.phservice.provider.common.DataProvidersConnection;
import com.vmware.ph.phservice.provider.vimcommon.vc.VcClientProvider;
import com.vmware.ph.phservice.viseimpl.vim.commons.vcservice.DummyVcServiceimpl;
import com.vmware.ph.phservice.viseimpl.vim.commons.vcservice.VcServiceImpl;
import com.vmware.vise.data.query.DataService;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * The default implementation of {@link Collector}.<br>
 *
 * This implementation utilizes the provided data service (and vim client) to query for data
 * based on the provided data model manifest and uses {@link PhUsageDataCollector}
 * to prepare, collect, process and upload the data. See {@link Collector}
 * for more detailed information about the process.
 */
public class CollectorImpl implements Collector {

   private static final Log log = LogFactory.getLog(CollectorImpl.class);

   private final DataProvidersConnection _dataProvidersConnection;
   /**
    * Created once per instance and given to the collector builder; it is released only by close().
    */
   private final ExecutorService _executorService;
   private final PhUsageDataCollector _phUsageDataCollector;
   private final LocalQueryServiceFactory _localQueryServiceFactory = new LocalQueryServiceFactoryImpl();
   /**
    * Stays null when no VcClientProvider was given, in which case run() substitutes a dummy
    * service.
    */
   private VcService _vcService;
   /**
    * The full constructor overwrites this default with its argument, which may be null;
    * getManifest treats any value other than DAILY, null included, as weekly.
    */
   private CollectionPeriod _collectionPeriod = CollectionPeriod.WEEKLY;

   public CollectorImpl(DataProvidersConnection dataProvidersConnection,
         ManifestContentProvider manifestContentProvider,
         PayloadUploader resultPayloadUploader) {
      // Delegates with an empty Properties, so the builder never receives null properties from
      // this path.
      this(dataProvidersConnection, manifestContentProvider, resultPayloadUploader, new Properties());
   }

   public CollectorImpl(DataProvidersConnection dataProvidersConnection,
         ManifestContentProvider manifestContentProvider,
         PayloadUploader resultPayloadUploader,
         Properties properties) {
      // Leaves the audit persister, proxy settings and VC client provider null and fixes the
      // period to WEEKLY.
      this(dataProvidersConnection, manifestContentProvider, resultPayloadUploader, null, null, properties != null ? properties : new Properties(), null, CollectionPeriod.WEEKLY);
   }

   public CollectorImpl(DataProvidersConnection dataProvidersConnection,
         ManifestContentProvider manifestContentProvider,
         PayloadUploader resultPayloadUploader,
         PayloadAuditPersisterProvider payloadAuditPersisterProvider,
         ProxySettingsProvider proxySettingsProvider,
         Properties properties,
         VcClientProvider vcClientProvider,
         CollectionPeriod collectionPeriod) {

      // Only the connection is checked; the other arguments reach the builder as given, nulls
      // included.
      Validate.notNull(dataProvidersConnection);
      _dataProvidersConnection = dataProvidersConnection;
      _executorService = Executors.newSingleThreadExecutor();
      // VC collectors are enabled exactly when a VcClientProvider is present, matching whether
      // _vcService is set below.
      _phUsageDataCollector = new PhUsageDataCollectorBuilder()
            .withPathToManifest(manifestContentProvider)
            .withPayloadUploader(resultPayloadUploader)
            .withPayloadAuditPersisterProvider(payloadAuditPersisterProvider)
            .withProxySettingsProvider(proxySettingsProvider)
            .withProperties(properties)
            .withExecutorService(_executorService)
            .withVcCollectors(vcClientProvider != null).build();

      if (vcClientProvider != null) {
         _vcService = new VcServiceImpl(vcClientProvider);
      }

      _collectionPeriod = collectionPeriod;
   }

   @Override
   public void run() {
      // Initialize data service:
      List<DataProvider> dataProviders = null;
      try {
         // Providers are fetched anew on each run, so every pass queries a fresh provider list.
         dataProviders = _dataProvidersConnection.getDataProviders();
      } catch (Exception e) {
         log.error("Error while getting the data providers list.", e);
         // Any failure is logged and rethrown unchecked, so callers of run() see a
         // RuntimeException instead of a checked exception.
         throw new RuntimeException(e);
      }

      // A null list fails here with an IllegalArgumentException before any query service is built.
      Validate.notNull(dataProviders, "The dataProviders list is null.");

      QueryService queryService = _localQueryServiceFactory.getQueryService(dataProviders);
      DataService dataService = new LocalDataServiceImpl(queryService);

      // Without a real VC service, the dummy's guid is what the manifest request is keyed by.
      VcService vcServiceOrDummy = new DummyVcServiceimpl("Dummy");
      if (_vcService != null) {
         vcServiceOrDummy = _vcService;
      }
      // Perform the collection process based on a manifest
      // provided by the PhClient:
      try {
         Document manifestToExecute = getManifest(_phUsageDataCollector.getPhClientManifest(vcServiceOrDummy.getServiceGuid()));
         // A missing section for the chosen period ends the pass normally without collecting or
         // uploading anything.
         if(manifestToExecute == null) {
            log.info(String.format("Manifest section for %s period is empty.", _collectionPeriod));
            return;
         }

         CollectorOutcome collectorOutcome = _phUsageDataCollector.collect(dataService, vcServiceOrDummy, manifestToExecute);

         // Any outcome other than PASSED, including null, is turned into a failure of the whole
         // run.
         if (!CollectorOutcome.PASSED.equals(collectorOutcome)) {
            throw new RuntimeException("Usage data collection failed!");
         }
      } catch (PhClientConnectionException e) {
         // Connection failures while fetching the manifest are wrapped unchecked, since run()
         // declares no checked exceptions.
         throw new RuntimeException(e);
      }
   }

   @Override
   public void close() {
      _executorService.shutdown();
   }

   /**
    * Package-private. DAILY selects the daily section; every other period, null included, falls to
    * the weekly section.
    */
   Document getManifest(String manifest)
   {
      if(_collectionPeriod == CollectionPeriod.DAILY) {
         return ManifestUtils.getDailySection(manifest);
      } else {
         return ManifestUtils.getWeeklySection(manifest);
      }

   }
}
