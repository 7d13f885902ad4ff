/*
 * Collects scheduler settings through chained calls, each of which returns the same builder, and
 * turns them into a periodic product collector scheduler. The defaults are one thread, a 60-minute
 * interval, an empty property set and zero retries, while the manifest provider and data providers
 * stay null until they are set. Call order matters because later calls overwrite earlier ones, and
 * withProperties swaps out the whole property set.
 */
package com.vmware.ph.phservice.collector.product.impl;

import com.vmware.ph.phservice.LocalFileSystemManifestContentProvider;
import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.collector.product.DataProvidersConnectionFactory;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandler;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandlerFactory;
import com.vmware.ph.phservice.collector.product.ProductCollectorScheduler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;

import java.util.Properties;

import org.apache.commons.lang.Validate;

/**
 * Unifies different configurations
 */
public final class ProductCollectorBuilder {

   /**
    * This is the same object later handed to the scheduler, and withPathToManifest and setProperty
    * write into whichever instance is current at the time.
    */
   private Properties _properties;
   private int _threadPoolSize;
   private int _collectionIntervalInMinutes;
   private ProductCollectorExceptionHandlerFactory _exceptionHandlerFactory;
   private ManifestContentProvider _manifestContentProvider;
   private DataProvidersConnectionFactory _dataProvidersConnectionFactory;
   /**
    * Only the default exception handler factory reads this value, and it stays at the int default
    * of zero unless withMaxRetries is called.
    */
   private int _maxRetries;

   public ProductCollectorBuilder() {
      _threadPoolSize = 1;
      _collectionIntervalInMinutes = 60;
      _properties = new Properties();
   }

   public ProductCollectorBuilder withProperties(Properties properties) {
      // The object is replaced outright, so any keys added earlier by setProperty or
      // withPathToManifest are lost if this is called after them.
      _properties = properties;
      return this;
   }

   public ProductCollectorBuilder withThreadPoolSize(int threadPoolSize) {
      // Validate.isTrue throws IllegalArgumentException for zero or negative sizes.
      Validate.isTrue(
            threadPoolSize > 0,
            "The thread pool size should be a non-null, positive integer."
      );
      _threadPoolSize = threadPoolSize;
      return this;
   }

   public ProductCollectorBuilder withCollectionIntervalInMinutes(
         int collectionIntervalInMinutes
   ) {
      Validate.isTrue(
            collectionIntervalInMinutes > 0,
            "The collection time interval should be a non-null, positive integer."
      );
      _collectionIntervalInMinutes = collectionIntervalInMinutes;
      return this;
   }

   public ProductCollectorBuilder withPathToManifest(String pathToManifest) {
      Validate.notEmpty(pathToManifest);
      // The path is recorded under cmc.manifest_location in the current properties, so it also
      // reaches the collectors through the property set.
      _properties.setProperty(
            "cmc.manifest_location",
            pathToManifest
      );
      // A later withManifestContentProvider call replaces this provider, and this call likewise
      // replaces an earlier one, but the property set above keeps the path either way.
      _manifestContentProvider = new LocalFileSystemManifestContentProvider(
            pathToManifest
      );
      return this;
   }

   public ProductCollectorBuilder withExceptionHandlerFactory(
         ProductCollectorExceptionHandlerFactory exceptionHandlerFactory
   ) {
      Validate.notNull(exceptionHandlerFactory);
      _exceptionHandlerFactory = exceptionHandlerFactory;
      return this;
   }

   public ProductCollectorBuilder withManifestContentProvider(
         ManifestContentProvider manifestContentProvider
   ) {
      Validate.notNull(manifestContentProvider);
      _manifestContentProvider = manifestContentProvider;
      return this;
   }

   public ProductCollectorBuilder withDataProviders(
         DataProvidersConnectionFactory dataProvidersConnectionFactory
   ) {
      Validate.notNull(dataProvidersConnectionFactory);
      _dataProvidersConnectionFactory = dataProvidersConnectionFactory;
      return this;
   }

   public ProductCollectorBuilder withMaxRetries(int maxRetries) {
      // Zero is accepted, and only negative values throw.
      Validate.isTrue(maxRetries >= 0);
      _maxRetries = maxRetries;
      return this;
   }

   /**
    * Sets arbitrary property.
    *
    * @param key   The property name.
    * @param value The property value.
    */
   public ProductCollectorBuilder setProperty(String key, String value) {
      Validate
            .notEmpty(key, "The property key shouldn't be empty.");
      _properties.setProperty(key, value);
      return this;
   }

   /**
    * Build the PeriodicCollectorScheduler with the currently set configuration and parameters
    *
    * @return Returns an instance of PeriodicCollectorScheduler
    */
   public ProductCollectorScheduler buildPeriodicCollectorScheduler() {
      ProductCollectorExceptionHandlerFactory exceptionHandlerFactory = _exceptionHandlerFactory;
      // Without a custom factory, every endpoint gets a cancellation handler built from the retry
      // count.
      if (exceptionHandlerFactory == null) {
         exceptionHandlerFactory = new ProductCollectorExceptionHandlerFactory() {

            @Override
            public ProductCollectorExceptionHandler createCollectorExceptionHandler(
                  ProductEndpoint endpoint
            ) {
               // The handler reads _maxRetries from the builder each time it is created, not when
               // this method runs, so with withMaxRetries(3) each endpoint's handler receives 3.
               return new CancelationProductCollectorExceptionHandlerImpl(
                     _maxRetries
               );
            }
         };
      }

      return new PeriodicProductCollectorSchedulerImpl(
            _properties,
            _threadPoolSize,
            _collectionIntervalInMinutes,
            exceptionHandlerFactory,
            _manifestContentProvider,
            _dataProvidersConnectionFactory
      );
   }
}
