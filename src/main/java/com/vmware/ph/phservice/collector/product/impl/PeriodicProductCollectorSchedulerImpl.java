/*
 * Runs one periodic collection per product endpoint on a shared pool of daemon threads. For each
 * endpoint, scheduling builds a ProductCollectorImpl from a DataProvidersConnection, the manifest
 * provider, an exception handler and an uploader that passes each payload to the caller's
 * callback. It then schedules that collector at a fixed rate, starting at once. The future and the
 * collector go into two concurrent maps keyed by endpoint. cancelProductCollection uses these maps
 * to stop and close one endpoint, and close uses them to stop everything.
 */
package com.vmware.ph.phservice.collector.product.impl;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.ph.phservice.collector.core.Collector;
import com.vmware.ph.phservice.collector.product.DataProvidersConnectionFactory;
import com.vmware.ph.phservice.collector.product.ProductCollectorCallback;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandler;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandlerFactory;
import com.vmware.ph.phservice.collector.product.ProductCollectorScheduler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;
import com.vmware.ph.phservice.provider.common.DataProvidersConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@ThreadSafe
class PeriodicProductCollectorSchedulerImpl implements ProductCollectorScheduler {

   private static final Log log = LogFactory
         .getLog(PeriodicProductCollectorSchedulerImpl.class);

   /**
    * One pool serves every endpoint, so at most threadPoolSize collections run at the same time,
    * and other runs that fall due wait for a free thread.
    */
   private final ScheduledExecutorService _executorService;
   private final Properties _configurationProperties;
   private final int _collectionIntervalMinutes;
   private final ManifestContentProvider _manifestContentProvider;
   private final DataProvidersConnectionFactory _dataProvidersConnectionFactory;
   /**
    * Written together with _endpointToCollectorMap for each scheduled endpoint and removed
    * together on cancel; concurrent maps let scheduling and cancelling happen from different
    * threads.
    */
   private final Map<ProductEndpoint, Future<?>> _endpointToFutureMap;
   private final ProductCollectorExceptionHandlerFactory _exceptionHandlerFactory;
   private final Map<ProductEndpoint, Collector> _endpointToCollectorMap;

   /**
    * This class has package visibility in order to prioritize manually
    * building the collector scheduler using ProductCollectorBuilder if a custom
    * configuration, different than the default one, would be subsequently
    * needed.
    */
   public PeriodicProductCollectorSchedulerImpl(
         Properties configurationProperties,
         int threadPoolSize,
         int collectionIntervalMinutes,
         ProductCollectorExceptionHandlerFactory exceptionHandlerFactory,
         ManifestContentProvider manifestContentProvider,
         DataProvidersConnectionFactory dataProvidersConnectionFactory
   ) {
      // Each check throws IllegalArgumentException on failure, so, for example, a threadPoolSize
      // or collectionIntervalMinutes of 0 is rejected before any thread pool is created.
      Validate.notNull(configurationProperties);
      Validate.isTrue(threadPoolSize > 0);
      Validate.isTrue(collectionIntervalMinutes > 0);
      Validate.notNull(exceptionHandlerFactory);
      Validate.notNull(manifestContentProvider);
      Validate.notNull(dataProvidersConnectionFactory);

      ThreadFactory threadFactory = createThreadFactory();
      _executorService = Executors
            .newScheduledThreadPool(threadPoolSize, threadFactory);
      _configurationProperties = configurationProperties;
      _collectionIntervalMinutes = collectionIntervalMinutes;
      _endpointToFutureMap = new ConcurrentHashMap<>();
      _exceptionHandlerFactory = exceptionHandlerFactory;
      _manifestContentProvider = manifestContentProvider;
      _dataProvidersConnectionFactory = dataProvidersConnectionFactory;
      _endpointToCollectorMap = new ConcurrentHashMap<>();
   }

   private ThreadFactory createThreadFactory() {
      ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
      // Daemon threads do not keep the JVM alive if close is never called.
      builder.setDaemon(true);
      builder.setNameFormat("ph-periodic-processor-thread-%d");
      return builder.build();
   }

   @Override
   public List<Future<?>> scheduleProductCollections(
         Collection<ProductEndpoint> endpoints,
         ProductCollectorCallback callback
   ) {
      Validate.notEmpty(
            endpoints,
            "The list of products shouldn't be empty."
      );
      Validate.notNull(callback, "The callback shouldn't be null");
      // A null uploader tells the private overload to build a separate callback-backed uploader
      // for each endpoint.
      return scheduleProductCollections(endpoints, null, callback);
   }

   /**
    * Returns one future per endpoint, in iteration order; callers may cancel these directly, but
    * doing so leaves the map entries in place.
    */
   private List<Future<?>> scheduleProductCollections(
         Collection<ProductEndpoint> endpoints,
         PayloadUploader payloadUploader,
         ProductCollectorCallback callback
   ) {
      List<Future<?>> res = new LinkedList<>();
      for (ProductEndpoint endpoint : endpoints) {
         // Each endpoint gets its own uploader so the callback reports the right endpoint
         PayloadUploader endpointUploader = payloadUploader;
         if (endpointUploader == null) {
            endpointUploader = createPayloadUploader(callback, endpoint);
         }

         DataProvidersConnection dataProvidersConnection = _dataProvidersConnectionFactory.getDataProvidersConnection(
               endpoint);
         // The factory may return null when no custom handling is needed; the collector gets the
         // value unchanged, and the null is checked again after scheduling.
         ProductCollectorExceptionHandler exceptionHandler = _exceptionHandlerFactory
               .createCollectorExceptionHandler(endpoint);
         ProductCollectorImpl collector = new ProductCollectorImpl(
               dataProvidersConnection,
               _manifestContentProvider,
               endpointUploader,
               exceptionHandler,
               endpoint,
               _configurationProperties
         );
         // An initial delay of 0 starts the first collection right away, then repeats every
         // _collectionIntervalMinutes; with scheduleAtFixedRate, a run that overruns the period
         // delays the next one rather than overlapping it, and a run that throws stops later runs.
         ScheduledFuture<?> scheduledFuture = _executorService
               .scheduleAtFixedRate(
                     collector,
                     0,
                     _collectionIntervalMinutes,
                     TimeUnit.MINUTES
               );
         _endpointToFutureMap.put(endpoint, scheduledFuture);
         _endpointToCollectorMap.put(endpoint, collector);
         // Handing over the future lets the handler cancel this endpoint's periodic task itself,
         // as CancelationProductCollectorExceptionHandlerImpl does after too many failures.
         if (exceptionHandler != null) {
            exceptionHandler.setCollectorTask(scheduledFuture);
         }
         res.add(scheduledFuture);
      }
      return res;
   }

   private PayloadUploader createPayloadUploader(
         ProductCollectorCallback callback,
         ProductEndpoint product
   ) {
      // This uploader sends nothing anywhere: upload calls the callback on the collector's pool
      // thread with the payload and this endpoint, so a slow callback holds that thread.
      return new PayloadUploader() {
         @Override
         public Future<?> upload(
               Payload20 payload,
               PayloadEnvelope envelope,
               String uploadId
         ) {
            callback.onPayloadRecieved(payload, product);
            return new ResultWrapperFuture<>(payload);
         }

         @Override
         public boolean isEnabled() {
            // Reports enabled unconditionally; the envelope and uploadId passed to upload are
            // ignored.
            return true;
         }
      };
   }

   /**
    * Schedules a data collection of the data described by the given
    * ProductEndpoint.
    *
    * @param endpoint The description of the data that should be collected.
    * @param callback The callback that would be called when there is data to be
    *                 retrieved.
    */
   @Override
   public void scheduleProductCollection(
         ProductEndpoint endpoint,
         ProductCollectorCallback callback
   ) {
      // Wraps the single endpoint in a one-element list and discards the future the list overload
      // returns.
      scheduleProductCollections(Arrays.asList(endpoint), callback);
   }

   /**
    * Cancel the scheduled data collection for the given endpoint.
    *
    * @param endpoint The endpoint to unschedule.
    */
   @Override
   public void cancelProductCollection(ProductEndpoint endpoint) {
      Validate.notNull(endpoint, "The endpoint parameter cannot be null.");

      if (log.isInfoEnabled()) {
         log.info("Cancelling product collection for " + endpoint);
      }
      // Removing from the map first means that a second cancel for the same endpoint, or a cancel
      // for an endpoint never scheduled, finds null and skips the cancel.
      Future<?> future = _endpointToFutureMap.remove(endpoint);
      if (future != null) {
         // A collection that is already running is not interrupted
         future.cancel(false);
      }

      // Like the future, the collector is taken out of the map before use, so repeated cancels
      // close it at most once through this path.
      Collector collector = _endpointToCollectorMap.remove(endpoint);
      if (collector != null) {
         collector.close();
      }
   }

   @Override
   public void close() {
      if (log.isInfoEnabled()) {
         log.info(PeriodicProductCollectorSchedulerImpl.class
               .getSimpleName() + ".close() was called");
      }

      // shutdownNow stops all later periodic runs and interrupts any runs in progress before the
      // collectors are closed below.
      _executorService.shutdownNow();

      // The ConcurrentHashMap iterator tolerates removals made at the same time by
      // cancelProductCollection, and each collector is taken out of the map before it is closed.
      for (Iterator<Collector> iter = _endpointToCollectorMap.values()
            .iterator(); iter.hasNext(); ) {
         Collector collector = iter.next();
         iter.remove();
         collector.close();
      }

      try {
         // Waits at most one minute for the interrupted runs to finish; close then returns whether
         // or not the pool has terminated.
         _executorService.awaitTermination(1, TimeUnit.MINUTES);
      } catch (InterruptedException e) {
         log.warn(
               "Timeout while waiting for all the running collections to complete.",
               e
         );
      }
   }
}
