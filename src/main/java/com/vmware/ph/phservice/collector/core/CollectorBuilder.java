package com.vmware.ph.phservice.collector.core;

import com.vmware.ph.CollectionPeriod;
import com.vmware.ph.common.net.ProxySettingsProvider;
import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.PayloadAuditPersisterProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.ph.phservice.collector.core.impl.CollectorImpl;
import com.vmware.ph.phservice.provider.common.Builder;
import com.vmware.ph.phservice.provider.common.DataProvidersConnection;
import com.vmware.ph.phservice.provider.vimcommon.vc.VcClientProvider;

import java.util.Properties;

/**
 * Builder for the default implementation of {@link Collector}.
 */
public class CollectorBuilder implements Builder<Collector> {

   private final DataProvidersConnection _dataProvidersConnection;
   private ManifestContentProvider _manifestContentProvider;
   private PayloadUploader _payloadUploader;
   private PayloadAuditPersisterProvider _payloadAuditPersisterProvider;
   private ProxySettingsProvider _proxySettingsProvider;
   /**
    * Defaults to weekly when withPeriod is never called. Calling withPeriod(null) replaces the
    * default with null.
    */
   private CollectionPeriod _collectionPeriod = CollectionPeriod.WEEKLY;
   /**
    * Starts as an empty set, so build passes non-null properties when withProperties is never
    * called. withProperties does no null check, so a null argument replaces this.
    */
   private Properties _properties = new Properties();
   private VcClientProvider _vcClientProvider;

   /**
    * Initializes all required fields.
    *
    * @param dataProvidersConnection
    *    A connection to the data providers that define the data source
    *    for the queries from which the usage data will be collected.
    *    Must not be {@code null}.
    */
   private CollectorBuilder(DataProvidersConnection dataProvidersConnection) {
      // Stored as given. This class does no null check on the connection.
      _dataProvidersConnection = dataProvidersConnection;
   }

   /**
    * Initializes the builder with a data service connection.
    *
    * @param dataProvidersConnection data providers to provide input
    *   for the collection
    */
   public static CollectorBuilder forConnection(
         DataProvidersConnection dataProvidersConnection) {

      // The constructor is private, so every builder is created here and its connection is fixed
      // for its whole life.
      return new CollectorBuilder(dataProvidersConnection);
   }

   /**
    * Adds the manifest content provider to the builder.
    *
    * @param manifestContentProvider A manifest content provider.
    *    It is used to extract what data we are to collect
    *    and additional settings which control the collection.
    *    See {@link ManifestContentProvider} and its more specific subclasses
    *    for more information about the content/structure of the manifest.
    *
    * @return this builder
    */
   public CollectorBuilder withManifestContentProvider(ManifestContentProvider manifestContentProvider) {
      _manifestContentProvider = manifestContentProvider;
      return this;
   }

   /**
    * Adds the payload uploader to the builder.
    *
    * @param payloadUploader A payload uploader which uploads the payload (results)
    *    of the collection to a remote endpoint. The endpoint and other
    *    payload delivery specifics are aggregated in the implementation.
    *
    * @return this builder
    */
   public CollectorBuilder withPayloadUploader(PayloadUploader payloadUploader) {
      _payloadUploader = payloadUploader;
      return this;
   }

   /**
    * Adds the Payload audit persister provider to builder.
    *
    * @param payloadAuditPersisterProvider  A payload audit persister provider
    *    which is responsible for the persistence of payloads.
    *
    * @return this builder
    */
   public CollectorBuilder withPayloadAuditPersisterProvider(PayloadAuditPersisterProvider payloadAuditPersisterProvider) {
      _payloadAuditPersisterProvider = payloadAuditPersisterProvider;
      return this;
   }

   /**
    * Adds the proxy settings provider to builder.
    *
    * @param proxySettingsProvider  A proxy settings provider
    *    which gives access to the proxy settings.
    *
    * @return this builder
    */
   public CollectorBuilder withPoxySettingsProvider(ProxySettingsProvider proxySettingsProvider) {
      _proxySettingsProvider = proxySettingsProvider;
      return this;
   }

   /**
    * Adds the collection period to builder.
    *
    * @param collectionPeriod  A collectionPeriod provides the collection period.
    *
    * @return this builder
    */
   public CollectorBuilder withPeriod(CollectionPeriod collectionPeriod) {
      _collectionPeriod = collectionPeriod;
      return this;
   }

   /**
    * Adds the properties to builder.
    *
    * @param properties  Properties is a bundle of strings representing the configuration.
    *
    * @return this builder
    */
   public CollectorBuilder withProperties(Properties properties) {
      _properties = properties;
      return this;
   }

   /**
    * Adds the VC client provider to builder.
    *
    * @param vcClientProvider  provider of the client used to access the VC.
    *
    * @return this builder
    */
   public CollectorBuilder withVcClientProvider(VcClientProvider vcClientProvider) {
      _vcClientProvider = vcClientProvider;
      return this;
   }

   /**
    * {@inheritDoc}
    *
    * @throws IllegalArgumentException
    *    if the {@link #forConnection data service connection} is {@code null}.
    */
   @Override
   public Collector build() {
      // Passes the current field values on each call, so one builder can build several collectors.
      // Setters called later affect only later builds. Optional providers that were never set are
      // passed as null. The Properties instance is passed by reference, not copied.
      return new CollectorImpl(_dataProvidersConnection, _manifestContentProvider, _payloadUploader, _payloadAuditPersisterProvider, _proxySettingsProvider, _properties, _vcClientProvider, _collectionPeriod);
   }
}
