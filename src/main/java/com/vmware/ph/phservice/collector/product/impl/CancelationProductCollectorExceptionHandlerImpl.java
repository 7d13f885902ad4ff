package com.vmware.ph.phservice.collector.product.impl;

import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation that will cancel the collection of data if the collector fails to retrieve
 * data N times. This implementation will also delegate any exception to an ExceptionHandler if one
 * is provided in the constructor of the class
 */
public class CancelationProductCollectorExceptionHandlerImpl implements
      ProductCollectorExceptionHandler {

   private static final Log _logger = LogFactory.getLog(CancelationProductCollectorExceptionHandlerImpl.class);
   private final ProductCollectorExceptionHandler _originalExceptionHandler;
   private final int    _maxRetries;

   private Future<?>    _collectorTask;
   private AtomicInteger retries = new AtomicInteger(0);

   /**
    * In case exceptionHandler is not null, all the exceptions will be delegated to the given Exception Handler.
    * @param maxRetries The number of retries after which the collection will be canceled
    */
   public CancelationProductCollectorExceptionHandlerImpl(
         ProductCollectorExceptionHandler exceptionHandler,
         int maxRetries
   ) {
      Validate.isTrue(maxRetries >= 0, "maxRetries must be a positive integer including zero");
      _originalExceptionHandler = exceptionHandler;
      _maxRetries = maxRetries;
   }

   /**
    * @param maxRetries The number of retries after which the collection will be canceled
    */
   public CancelationProductCollectorExceptionHandlerImpl(int maxRetries) {
      this(null, maxRetries);
   }

   /**
    * This method will cancel the data collection if the number of retries reaches the max number. Otherwise,
    * data collection will continue.
    */
   @Override
   public void handleException(ProductEndpoint endpoint, Exception e) {
      if (_originalExceptionHandler != null) {
         _originalExceptionHandler.handleException(endpoint, e);
      }

      if (_collectorTask != null && retries.incrementAndGet() >= _maxRetries) {
         _collectorTask.cancel(true);
         _logger.warn(String.format(
               "Scheduled future for endpoint '%s' was canceled after maximum number of reties='%d' was hit",
               endpoint,
               _maxRetries
         ));
      }
   }

   /**
    * This method sets the future of the collector.There is only ONE period collector for ONE specific endpoint,thus
    * there will be only ONE future
    */
   @Override
   public void setCollectorTask(Future<?> collectorTask) {
      Validate.notNull(collectorTask, "The future object cannot be null");
      if (_originalExceptionHandler != null) {
         _originalExceptionHandler.setCollectorTask(collectorTask);
      }

      _collectorTask = collectorTask;
   }
}
