package com.vmware.ph.phservice.collector.core.impl;

import com.vmware.ph.common.net.ProxySettingsProvider;
import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.ContextFactory;
import com.vmware.ph.phservice.DefaultPlatformClientFactory;
import com.vmware.ph.phservice.FileCollector;
import com.vmware.ph.phservice.LocalFileSystemManifestContentProvider;
import com.vmware.ph.phservice.LocalFileSystemPayloadUploader;
import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.PayloadAuditPersisterProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.ph.phservice.PhEnvironmentProvider;
import com.vmware.ph.phservice.PhUsageDataCollector;
import com.vmware.ph.phservice.PlatformClientFactory;
import com.vmware.ph.phservice.cdf.CdfMappingParser;
import com.vmware.ph.phservice.cdf.JaxbCdfMappingParser;
import com.vmware.ph.phservice.collection.Aggregators;
import com.vmware.ph.phservice.collection.DataServiceCdfCollector;
import com.vmware.ph.phservice.collection.file.VsphereFileCollector;
import com.vmware.ph.phservice.collection.non_dataservice.ManagedObjectCollector;
import com.vmware.ph.phservice.collection.non_dataservice.VcEventCollector;
import com.vmware.ph.phservice.collection.non_dataservice.VcExtensionsCollector;
import com.vmware.ph.phservice.collector.viseimpl.util.client.configuration.ConfigurationServiceImpl;
import com.vmware.ph.phservice.event.request.JaxbEventRequestParser;
import com.vmware.ph.phservice.event.request.RequestManifestParser;
import com.vmware.ph.phservice.impl.WebClientPropertiesEnvironmentProvider;
import com.vmware.ph.phservice.request.JaxbRequestSpecParser;
import com.vmware.ph.phservice.request.RequestSpecParser;
import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.Validate;

/**
 * Helper class for building {@link PhUsageDataCollector} objects.<br>
 *
 * The {@link PhUsageDataCollector} is a class that collects data based
 * on a provided manifest. For most functionality, it is boilerplate to
 * connect all required dependencies, However it still contains significant logic
 * that is not focused on its core job: collecting data in a predefined manner.
 *
 * The builder takes care to hide all of this additional logic,
 * by only requiring a limited set of parameters that are of interest
 * to its user (like the manifest content provider and the payload uploader).
 *
 * Moreover it offers (optional) customizations of the components
 * used by the {@link PhUsageDataCollector}.
 */
public class PhUsageDataCollectorBuilder {

   public static final String PHS_SKIP_LOCAL_PAYLOAD_UPLOADER = "phs.skipLocalPayloadUploader";
   public static final String PHS_SKIP_LOCAL_MANIFEST = "phs.skipLocalManifest";

   private Properties _properties = new Properties();
   private ManifestContentProvider _manifestContentProvider;
   private PayloadUploader _payloadUploader;
   private PayloadAuditPersisterProvider _payloadAuditPersisterProvider;
   private ProxySettingsProvider _proxySettingsProvider;
   private ExecutorService _executorService;
   private boolean _useVcCollectors;

   /**
    * Default constructor.
    */
   public PhUsageDataCollectorBuilder() {
      _properties = new Properties();
   }

   /**
    * Adds the properties to builder.
    *
    * @param properties  Properties is a bundle of strings representing the configuration.
    *
    * @return this builder
    */
   public PhUsageDataCollectorBuilder withProperties(Properties properties) {
      // Validate.notNull throws IllegalArgumentException. This keeps _properties non-null, because
      // build and both getters read it directly.
      Validate.notNull(properties, "The properties param is null");

      _properties = properties;
      return this;
   }

   /**
    * Sets the provider of the manifest by which the collection process will be controlled.
    *
    * @param manifestContentProvider content provider of the manifest
    *
    * @return this builder
    */
   public PhUsageDataCollectorBuilder withPathToManifest(ManifestContentProvider manifestContentProvider) {
      _manifestContentProvider = manifestContentProvider;
      return this;
   }

   /**
    * Sets the uploader which delivers the results
    * after the collection is executed.
    *
    * @param payloadUploader A payload uploader which uploads the payload (results)
    *    of the collection to a remote endpoint. The endpoint and other
    *    payload delivery specifics are aggregated in the implementation.
    *
    * @return this builder
    */
   public PhUsageDataCollectorBuilder withPayloadUploader(PayloadUploader payloadUploader) {
      _payloadUploader = payloadUploader;
      return this;
   }

   /**
    * Sets the ExecutorService which will be used to run collection.
    *
    * @param executorService that will be used to run collection
    *
    * @return this builder
    */
   public PhUsageDataCollectorBuilder withExecutorService(ExecutorService executorService) {
      _executorService = executorService;
      return this;
   }

   /**
    * Sets if VimClient collectors should be used.
    *
    * @param useVcCollectors flag controlling if VimClient collectors are used
    *
    * @return this builder
    */
   public PhUsageDataCollectorBuilder withVcCollectors(boolean useVcCollectors) {
      _useVcCollectors = useVcCollectors;
      return this;
   }

   /**
    * Sets the PayloadAuditPersisterProvider.
    *
    * @param payloadAuditPersisterProvider  a provider plugin for persisting payloads
    *
    * @return this builder
    *
    */
   public PhUsageDataCollectorBuilder withPayloadAuditPersisterProvider(
         PayloadAuditPersisterProvider payloadAuditPersisterProvider) {
      _payloadAuditPersisterProvider =  payloadAuditPersisterProvider;
      return this;
   }

   /**
    * Sets the proxy settings.
    *
    * @param proxySettingsProvider  a proxy settings plugin
    *
    * @return this builder
    *
    */
   public PhUsageDataCollectorBuilder withProxySettingsProvider(
         ProxySettingsProvider proxySettingsProvider) {
      _proxySettingsProvider =  proxySettingsProvider;
      return this;
   }

   /**
    * @return a new {@link PhUsageDataCollector} instance,
    *   according to the configuration of this builder.
    */
   public PhUsageDataCollector build() {

      // Built once per build from the current properties. It is shared by the file collector, the
      // environment provider, the context factory and the local manifest and payload fallbacks, so
      // all of them see the same configuration.
      ConfigurationService configurationService = new ConfigurationServiceImpl(_properties);

      // Actual collectors structure:
      CdfMappingParser cdfMappingParser = new JaxbCdfMappingParser();
      // The one CDF mapping parser above is shared by all four collectors created below.
      RequestSpecParser dataServiceRequestSpecParser = new JaxbRequestSpecParser();
      DataServiceCdfCollector dataServiceCdfCollector
            = new DataServiceCdfCollector(dataServiceRequestSpecParser,
                  cdfMappingParser);
      RequestManifestParser vcEventRequestParser = new JaxbEventRequestParser();
      VcEventCollector vcEventCdfCollector
            = new VcEventCollector(vcEventRequestParser,
                  cdfMappingParser);
      VcExtensionsCollector vcExtensionCdfCollector
            = new VcExtensionsCollector(cdfMappingParser);
      ManagedObjectCollector vcMoCdfCollector
            = new ManagedObjectCollector(cdfMappingParser);

      // CDF collectors:
      CdfCollector cdfCollectors =
            Aggregators.cdf(Arrays.<CdfCollector>asList(
                  dataServiceCdfCollector));

      // With VC collectors on, the data-service-only aggregate is replaced by all four collectors,
      // with the data service collector still first. Otherwise only the data service collector is
      // used.
      if (_useVcCollectors) {
         cdfCollectors = Aggregators.cdf(Arrays.<CdfCollector>asList(
                  dataServiceCdfCollector,
                  vcExtensionCdfCollector,
                  vcEventCdfCollector,
                  vcMoCdfCollector));
      }

      // File collectors:
      VsphereFileCollector vsphereFileCollector = new VsphereFileCollector(configurationService);
      // An empty aggregate rather than null, so PhUsageDataCollector always gets a file collector.
      // The vSphere file collector is created either way but is only added when VC collectors are
      // on.
      FileCollector fileCollectors = Aggregators.file(Collections.<FileCollector>emptyList());
      if (_useVcCollectors) {
         fileCollectors = Aggregators.file(Arrays.<FileCollector>asList(vsphereFileCollector));
      }

      // Environment, client factory, context and manifest/payload endpoints:
      PhEnvironmentProvider phEnvironmentProvider = new WebClientPropertiesEnvironmentProvider(configurationService);
      // The audit persister and proxy providers are optional here and may be passed as null.
      PlatformClientFactory phClientFactory = new DefaultPlatformClientFactory(phEnvironmentProvider, _payloadAuditPersisterProvider, _proxySettingsProvider);
      ContextFactory collectorContextFactory = new ContextFactory(configurationService);

      // Either of these may be null, depending on the skip flags, the supplied providers and, for
      // the uploader, the executor service.
      ManifestContentProvider manifestContentProvider = getManifestContentProvider(configurationService);
      PayloadUploader payloadUploader = getPayloadUploader(configurationService);

      // Argument order must match the PhUsageDataCollector constructor: client factory, CDF
      // collectors, file collectors, context factory, configuration, manifest provider, uploader.
      return new PhUsageDataCollector(
            phClientFactory,
            cdfCollectors,
            fileCollectors,
            collectorContextFactory,
            configurationService, manifestContentProvider, payloadUploader);
   }

   private ManifestContentProvider getManifestContentProvider(ConfigurationService configurationService) {
      // Boolean.parseBoolean treats only "true", in any case, as true; a missing key or any other
      // value means false. When the flag is true, it wins over a provider set through
      // withPathToManifest, and null is returned.
      boolean skipLocalManifest = Boolean.parseBoolean(_properties.getProperty(PHS_SKIP_LOCAL_MANIFEST, "false"));
      ManifestContentProvider manifestContentProvider;
      if (skipLocalManifest) {
         manifestContentProvider = null;
      } else {
         manifestContentProvider = _manifestContentProvider;
         // Falls back to a local file system provider only when the flag is false and no provider
         // was supplied.
         if (manifestContentProvider == null) {
            manifestContentProvider = new LocalFileSystemManifestContentProvider(configurationService);
         }
      }
      return manifestContentProvider;
   }

   private PayloadUploader getPayloadUploader(ConfigurationService configurationService) {
      // Parsed the same way as the manifest flag: only "true", in any case, skips the uploader,
      // and it wins over one given through withPayloadUploader.
      boolean skipLocalPayloadUploader = Boolean.parseBoolean(_properties.getProperty(PHS_SKIP_LOCAL_PAYLOAD_UPLOADER, "false"));
      PayloadUploader uploader;
      if(skipLocalPayloadUploader) {
         uploader = null;
      } else {
         uploader = _payloadUploader;
         // The local fallback needs an executor service. With no uploader and no executor, this
         // method returns null.
         if (uploader == null && _executorService != null) {
            uploader = new LocalFileSystemPayloadUploader(configurationService, _executorService);
         }
      }
      return uploader;
   }
}
