package com.vmware.ph.phservice.collector.product;

import java.util.concurrent.Future;

public interface ProductCollectorExceptionHandler {

   /**
    * Handle an exception that may occur during product data collection.
    *
    * @param endpoint: The product endpoint whose data collection failed
    * @param e: Exception that is thrown
    */
   void handleException(ProductEndpoint endpoint, Exception e);

   /**
    * This method is invoked to notify the exception handler of the collector future.
    *
    * @param collectorTask Collector future
    */
   void setCollectorTask(Future<?> collectorTask);
}
