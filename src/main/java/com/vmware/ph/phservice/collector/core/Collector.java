package com.vmware.ph.phservice.collector.core;

/**
 * The telemetry collector.<br>
 *
 * Once started it will execute a telemetry data collection based on the
 * provided configuration and upload the results to a central location.
 */
public interface Collector extends Runnable, AutoCloseable {
   /**
    * Runs the collection process immediately.
    */
   @Override
   void run();

   /**
    * Stops this collector.<br>
    * Note that the currently executing collection will not be interrupted.
    */
   @Override
   void close();
}
