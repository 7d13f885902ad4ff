package com.vmware.ph.phservice.collector.product;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Interface for scheduling one or more repeatable data collections.
 * <p><strong>Note:</strong> The interface provides methods for closing any underlying
 * resources. It's intended to be called at program exit.
 * Implementations should be thread safe.
 */
public interface ProductCollectorScheduler extends AutoCloseable {


   /**
    * Schedules a data collection of the data described by the given ProductEndpoint.
    *
    * @param productsEndpoints The description of the data that should be collected.
    * @param callback          The callback that would be called when there is data to be retrieved.
    */
   void scheduleProductCollection(
         ProductEndpoint productsEndpoints,
         ProductCollectorCallback callback
   );

   /**
    * Schedules a data collection of the data described by the given ProductEndpoints.
    *
    * @param productsEndpoints The description of the data that should be collected.
    * @param callback          The callback that would be called when there is data to be retrieved.
    * The method returns a list of futures that represent the scheduled data collection jobs.
    */
   List<Future<?>> scheduleProductCollections(
         Collection<ProductEndpoint>productsEndpoints,
         ProductCollectorCallback callback
   );

   /**
    * Cancel the scheduled data collection for the given endpoint.
    *
    * @param endpoint The endpoint whose scheduled data collection should be canceled.
    */
   void cancelProductCollection(ProductEndpoint endpoint);

   /**
    * Shutdown and clean existing resources including running threads or
    * other AutoCloseable objects.
    */
   @Override
   void close();
}
