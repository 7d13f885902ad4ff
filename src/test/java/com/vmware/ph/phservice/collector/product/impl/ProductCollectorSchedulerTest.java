/*
 * Drives the product collector scheduler end to end: a periodic collection over an in-memory host
 * provider hands each payload and its endpoint to a callback until it is canceled, and the
 * scheduler's properties reach its collectors so they read their manifest from a test analytics
 * server. It also checks the canceling exception handler, which passes each failure to its
 * delegate and cancels the collector task once the retry count is reached.
 */
package com.vmware.ph.phservice.collector.product.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vmware.ph.client.api.AnalyticsServer;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.phservice.InMemoryDataProvider;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandler;
import com.vmware.ph.phservice.collector.product.ProductCollectorScheduler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;
import com.vmware.ph.phservice.collector.product.ProductEndpointType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductCollectorSchedulerTest {

   @Rule
   public TemporaryFolder _folder = new TemporaryFolder();

   @Test
   public void scheduledCollectionHandsThePayloadToTheCallbackUntilCanceled() throws Exception {
      // The query names no properties, so each host becomes a CDF object with only @type and @id,
      // as the expected payload text shows.
      File manifest = _folder.newFile();
      Files.writeString(manifest.toPath(), "<manifest><weekly><dataQuery><requestSpec><querySpec><resourceSpec>"
            + "<constraint><targetType>HostSystem</targetType></constraint></resourceSpec></querySpec></requestSpec>"
            + "<cdfMapping><type>host</type></cdfMapping></dataQuery></weekly></manifest>");
      ProductEndpoint endpoint = new ProductEndpoint(ProductEndpointType.VCENTER);
      CompletableFuture<ProductEndpoint> receivedFor = new CompletableFuture<>();
      List<Payload20> payloads = new ArrayList<>();

      // The data-provider factory maps each endpoint to a connection, written here as a lambda for
      // getDataProviders, and the exception-handler factory gives null for every endpoint.
      try (ProductCollectorScheduler scheduler = new ProductCollectorBuilder()
            .withPathToManifest(manifest.getPath())
            .withDataProviders(e -> () -> Arrays.asList(
                  new InMemoryDataProvider("HostSystem", Map.of("@modelKey", "host-1"))))
            .withExceptionHandlerFactory(e -> null)
            .buildPeriodicCollectorScheduler()) {
         // One future is returned per scheduled endpoint, and get(0) is the one for the single
         // endpoint. Later periodic calls complete receivedFor again, which CompletableFuture
         // ignores after the first time.
         Future<?> future = scheduler.scheduleProductCollections(Arrays.asList(endpoint), (payload, e) -> {
            payloads.add(payload);
            receivedFor.complete(e);
         }).get(0);

         // The first collection is expected within 30 seconds; the callback must receive the very
         // endpoint object that was scheduled.
         assertSame(endpoint, receivedFor.get(30, TimeUnit.SECONDS));
         assertEquals("[{\"@type\":\"host\",\"@id\":\"host-1\"}]", payloads.get(0).toString());
         // Canceling the endpoint is expected to cancel the future returned when it was scheduled.
         scheduler.cancelProductCollection(endpoint);
         assertTrue(future.isCancelled());
      }
   }

   @Test
   public void collectorsOfTheSchedulerGetItsProperties() throws Exception {
      try (AnalyticsServer server = new AnalyticsServer()) {
         // The weekly section holds one child element, so ManifestUtils does not treat it as
         // empty. With no data providers and no vCenter client, the expected payload is empty.
         server.putManifest("collector-1", "<manifest><weekly><vcExtensions/></weekly></manifest>");
         CompletableFuture<String> received = new CompletableFuture<>();

         // The local manifest path names no file. The test still expects a payload, with the
         // manifest coming from the server that the properties point at.
         try (ProductCollectorScheduler scheduler = new ProductCollectorBuilder()
               .withPathToManifest("no-such-manifest.xml")
               .setProperty("phs.skipLocalManifest", "true")
               .setProperty("phs.collectorId", "collector-1")
               .setProperty("phs.serviceUrl", server.getUrl())
               .withDataProviders(e -> () -> Arrays.asList())
               .buildPeriodicCollectorScheduler()) {
            scheduler.scheduleProductCollection(new ProductEndpoint(ProductEndpointType.VSAN),
                  (payload, e) -> received.complete(payload.toString()));

            assertEquals("[]", received.get(30, TimeUnit.SECONDS));
         }
      }
   }

   @Test
   public void exceptionHandlerDelegatesEachFailureAndCancelsAtMaxRetries() {
      List<Exception> delegated = new ArrayList<>();
      CompletableFuture<Void> task = new CompletableFuture<>();
      ProductCollectorExceptionHandler handler = new CancelationProductCollectorExceptionHandlerImpl(
            new ProductCollectorExceptionHandler() {
               @Override
               public void handleException(ProductEndpoint endpoint, Exception e) {
                  delegated.add(e);
               }

               @Override
               public void setCollectorTask(Future<?> collectorTask) {
               }
            }, 2);
      // This is the task the handler cancels once the retry count is reached.
      handler.setCollectorTask(task);
      ProductEndpoint endpoint = new ProductEndpoint(ProductEndpointType.NSX);

      handler.handleException(endpoint, new RuntimeException("first"));
      assertFalse(task.isCancelled());
      handler.handleException(endpoint, new RuntimeException("second"));
      assertTrue(task.isCancelled());
      assertEquals(2, delegated.size());
   }
}
