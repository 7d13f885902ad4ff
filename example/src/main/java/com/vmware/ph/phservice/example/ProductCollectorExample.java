/*
 * Runs one collection of example/manifest.xml against an in-memory data provider of two hosts,
 * prints the payload through the generic callback, and waits up to a minute for it. The data
 * provider answers only for the HostSystem model. The callback counts down a latch that main waits
 * on before the scheduler is closed.
 */
package com.vmware.ph.phservice.example;

import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.collector.product.ProductCollectorScheduler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;
import com.vmware.ph.phservice.collector.product.ProductEndpointType;
import com.vmware.ph.phservice.collector.product.impl.GenericProductCollectorCallback;
import com.vmware.ph.phservice.collector.product.impl.ProductCollectorBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example: collects the hosts of an in-memory data provider by
 * {@code example/manifest.xml} once, and prints the payload.
 */
public class ProductCollectorExample {

   public static void main(String[] args) throws InterruptedException {
      List<Map<String, Object>> hosts = Arrays.asList(
            Map.of("@modelKey", "host-1", "name", "esx-01", "config/version", "8.0.2"),
            Map.of("@modelKey", "host-2", "name", "esx-02", "config/version", "8.0.3"));
      // Builds one row per host, with its values in the order of the requested properties: for
      // ["name", "config/version"], host-1 gives ["esx-01", "8.0.2"], and a property a host lacks
      // gives null. Any other model gives an empty result set that still carries the requested
      // properties.
      DataProvider hostProvider = (models, properties) -> {
         List<ResourceItem> items = new ArrayList<>();
         if (models.contains("HostSystem")) {
            for (Map<String, Object> host : hosts) {
               List<Object> values = new ArrayList<>();
               properties.forEach(property -> values.add(host.get(property)));
               items.add(new ResourceItem(values));
            }
         }
         return new ResultSet(properties, items);
      };

      CountDownLatch printed = new CountDownLatch(1);
      GenericProductCollectorCallback printer = new GenericProductCollectorCallback();
      try (ProductCollectorScheduler scheduler = new ProductCollectorBuilder()
            .withPathToManifest("example/manifest.xml")
            .withDataProviders(endpoint -> () -> Arrays.asList(hostProvider))
            .buildPeriodicCollectorScheduler()) {
         scheduler.scheduleProductCollection(new ProductEndpoint(ProductEndpointType.VCENTER), (payload, endpoint) -> {
            printer.onPayloadRecieved(payload, endpoint);
            printed.countDown();
         });
         // await returns false when a minute passes without a payload; the try block then ends and
         // the scheduler is closed in both cases.
         if (!printed.await(1, TimeUnit.MINUTES)) {
            System.err.println("No payload within a minute.");
         }
      }
   }
}
