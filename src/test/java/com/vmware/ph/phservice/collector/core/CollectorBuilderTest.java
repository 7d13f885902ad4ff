/*
 * Builds collectors over the in-memory hosts or a test vCenter client, runs them, and checks what
 * comes out: the payload file written to a temporary folder, the manifests and uploads of a test
 * analytics server, or the payload handed to a custom uploader. The run helper writes the manifest
 * sections to a file, points the properties at it and at a fresh payload folder, and reads back
 * the one payload written. The tests cover which period section is used, paging and ordering of
 * items, the envelope's ids, and that failures escape run.
 */
package com.vmware.ph.phservice.collector.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.CollectionPeriod;
import com.vmware.ph.client.api.AnalyticsServer;
import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.phservice.InMemoryDataProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.vise.vim.commons.vcservice.VcClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectorBuilderTest {
   private static final String HOST_QUERY = "<dataQuery><requestSpec><querySpec><name>hosts</name><resourceSpec>"
         + "<constraint><targetType>HostSystem</targetType></constraint>"
         + "<propertySpecs><propertyNames>name</propertyNames></propertySpecs></resourceSpec>%s"
         + "</querySpec></requestSpec><cdfMapping><type>%s</type></cdfMapping></dataQuery>";

   private static final DataProvider HOSTS = new InMemoryDataProvider("HostSystem",
         Map.of("@modelKey", "host-3", "name", "esx-3"),
         Map.of("@modelKey", "host-1", "name", "esx-1"),
         Map.of("@modelKey", "host-4", "name", "esx-4"),
         Map.of("@modelKey", "host-2", "name", "esx-2"));

   @Rule
   public TemporaryFolder _folder = new TemporaryFolder();

   @Test
   public void runUploadsTheWeeklyQueryPageToThePayloadFolder() throws IOException {
      // Paging is applied after sorting. Sorted, the hosts are host-1 to host-4; offset 1 skips
      // host-1 and maxResultCount 2 keeps host-2 and host-3.
      String weekly = String.format(HOST_QUERY, "<resultSpec><offset>1</offset><maxResultCount>2</maxResultCount></resultSpec>", "host");

      // No period is set here, and the weekly section is the one collected, as the null result of
      // the default builder in the next test also shows.
      JSONArray payload = run(CollectorBuilder.forConnection(() -> Arrays.asList(HOSTS)), "<weekly>" + weekly + "</weekly>");

      // JSONArray.similar compares element by element, so this also checks the order of the page.
      assertTrue(payload.toString(), new JSONArray("[{'@type': 'host', '@id': 'host-2', 'name': 'esx-2'},"
            + "{'@type': 'host', '@id': 'host-3', 'name': 'esx-3'}]").similar(payload));
   }

   @Test
   public void runCollectsTheSectionOfItsPeriodAndNothingForAnEmptySection() throws IOException {
      // The weekly element has no child element, so ManifestUtils.getWeeklySection gives null for
      // it, while the daily section holds the full four-host query.
      String manifest = "<daily>" + String.format(HOST_QUERY, "", "daily-host") + "</daily><weekly/>";

      JSONArray daily = run(CollectorBuilder.forConnection(() -> Arrays.asList(HOSTS)).withPeriod(CollectionPeriod.DAILY), manifest);
      assertEquals(4, daily.length());
      assertEquals("daily-host", daily.getJSONObject(0).getString("@type"));

      // With the default period only the empty weekly section is read, so no payload file is
      // written and run returns null.
      assertNull(run(CollectorBuilder.forConnection(() -> Arrays.asList(HOSTS)), manifest));
   }

   @Test
   public void runThrowsWhenADataProviderFails() throws IOException {
      // Every query to this provider throws, whatever models or properties are asked for.
      DataProvider failing = (models, properties) -> {
         throw new IllegalStateException("provider down");
      };
      String weekly = "<weekly>" + String.format(HOST_QUERY, "", "host") + "</weekly>";

      // The failure must reach the caller of run as an unchecked exception; returning normally
      // would fail the test.
      assertThrows(RuntimeException.class,
            () -> run(CollectorBuilder.forConnection(() -> Arrays.asList(failing)), weekly));
   }

   @Test
   public void runReadsTheManifestFromAndUploadsToTheAnalyticsService() throws IOException {
      try (AnalyticsServer server = new AnalyticsServer()) {
         server.putManifest("collector-1", "<manifest><weekly>" + String.format(HOST_QUERY, "", "host") + "</weekly></manifest>");
         Properties properties = new Properties();
         // With these two flags set, the test expects the manifest to come from the server and the
         // payload to be uploaded there, the fallbacks that PhUsageDataCollector takes when no
         // enabled local provider or uploader is present.
         properties.setProperty("phs.skipLocalManifest", "true");
         properties.setProperty("phs.skipLocalPayloadUploader", "true");
         // The same key, phs.collectorId, is read both to fetch the manifest and by ContextFactory
         // for the envelope, so the server manifest and the upload both go under collector-1.
         properties.setProperty("phs.collectorId", "collector-1");
         properties.setProperty("phs.serviceUrl", server.getUrl());
         // The audit persister only records each payload it is handed. The check that its text
         // equals the uploaded body shows that the audited payload is the one that was sent.
         List<Payload20> persisted = new ArrayList<>();
         CollectorBuilder builder = CollectorBuilder.forConnection(() -> Arrays.asList(HOSTS))
               .withPayloadAuditPersisterProvider((payload, envelope) -> persisted.add(payload))
               .withProperties(properties);

         try (Collector collector = builder.build()) {
            collector.run();
         }
         AnalyticsServer.Upload upload = server.getUploads().get(0);
         // No VcClientProvider is given, so the instance id comes from a guid that is not a
         // vCenter uuid, here the fixed value "Dummy".
         assertEquals(Arrays.asList("collector-1", "Dummy"), Arrays.asList(upload.collectorId, upload.collectorInstanceId));
         assertEquals("host-1", new JSONArray(upload.body).getJSONObject(0).getString("@id"));
         assertEquals(4, new JSONArray(upload.body).length());
         assertEquals(upload.body, persisted.get(0).toString());

         // There is no manifest on the server for the id "unknown". The next run is expected to
         // throw, and the upload count staying at one shows that the failed run sent nothing.
         properties.setProperty("phs.collectorId", "unknown");
         try (Collector collector = builder.build()) {
            assertThrows(RuntimeException.class, collector::run);
         }
         assertEquals(1, server.getUploads().size());
      }
   }

   @Test
   public void runCollectsFromTheVcenterServerAndItsFiles() throws IOException {
      // VcServiceImpl returns the client's instance uuid as its guid, so vc-uuid-1 is expected as
      // the envelope's instance id.
      VcClient vcClient = new VcClient("vc-uuid-1");
      vcClient.addManagedObject("VirtualMachine", "vm-1", Map.of("name", "web", "guestId", "linux"));
      vcClient.addManagedObject("VirtualMachine", "vm-2", Map.of("name", "db", "guestId", "windows"));
      vcClient.addManagedObject("Extension", "ext-1", Map.of("key", "com.vmware.vsan", "version", "8.0"));
      // Only VmPoweredOnEvent is requested in the manifest, so event 1 is expected and event 2 is
      // not. Its key is the integer 1, and CdfMapping writes it through String.valueOf as the @id
      // "1".
      vcClient.addManagedObject("Event", 1, Map.of("eventTypeId", "VmPoweredOnEvent", "createdTime", "2026-12-01"));
      vcClient.addManagedObject("Event", 2, Map.of("eventTypeId", "VmPoweredOffEvent", "createdTime", "2026-12-02"));
      File files = _folder.newFolder();
      // The manifest also names missing.cfg, which is never written. The expected payload has only
      // vpxd.cfg, so a file that does not exist is left out without failing the run.
      Files.writeString(files.toPath().resolve("vpxd.cfg"), "level=info");
      Properties properties = manifestProperties("<weekly>"
            + "<managedObjectQuery><type>VirtualMachine</type><property>name</property><property>guestId</property>"
            + "<cdfMapping><type>vm</type></cdfMapping></managedObjectQuery>"
            + "<vcExtensions><cdfMapping><type>extension</type></cdfMapping></vcExtensions>"
            + "<vcEvents><eventRequest><eventTypeId>VmPoweredOnEvent</eventTypeId></eventRequest>"
            + "<cdfMapping><type>event</type></cdfMapping></vcEvents>"
            + "<file>vpxd.cfg</file><file>missing.cfg</file></weekly>");
      properties.setProperty("cmc.files_location", files.getPath());
      List<Object> uploaded = new ArrayList<>();
      // The uploader is enabled and returns a completed future, so the get call in
      // PhUsageDataCollector.collect returns at once and nothing goes to the central service. It
      // records the payload and the envelope's instance id for the checks below.
      PayloadUploader uploader = new PayloadUploader() {
         @Override
         public Future<?> upload(Payload20 payload, PayloadEnvelope envelope, String uploadId) {
            uploaded.add(new JSONArray(payload.toString()));
            uploaded.add(envelope.getCollectorInstanceId());
            return CompletableFuture.completedFuture(null);
         }

         @Override
         public boolean isEnabled() {
            return true;
         }
      };

      // HOSTS is wired in, but the manifest has no dataQuery, so no host objects are expected.
      try (Collector collector = CollectorBuilder.forConnection(() -> Arrays.asList(HOSTS))
            .withVcClientProvider(() -> vcClient).withPayloadUploader(uploader).withProperties(properties).build()) {
         collector.run();
      }
      // The file object comes last, matching PhUsageDataCollector adding the CDF collector's
      // objects before the file collector's.
      JSONArray expected = new JSONArray("[{'@type': 'extension', '@id': 'ext-1', 'key': 'com.vmware.vsan', 'version': '8.0'},"
            + "{'@type': 'event', '@id': '1', 'eventTypeId': 'VmPoweredOnEvent', 'createdTime': '2026-12-01'},"
            + "{'@type': 'vm', '@id': 'vm-1', 'name': 'web', 'guestId': 'linux'},"
            + "{'@type': 'vm', '@id': 'vm-2', 'name': 'db', 'guestId': 'windows'},"
            + "{'@type': 'file', '@id': 'vpxd.cfg', 'content': 'level=info'}]");
      assertTrue(uploaded.get(0).toString(), expected.similar(uploaded.get(0)));
      assertEquals("vc-uuid-1", uploaded.get(1));
   }

   private Properties manifestProperties(String sections) throws IOException {
      File manifest = _folder.newFile();
      // Sections are wrapped in a manifest root because ManifestUtils looks for daily and weekly
      // only among the root's direct children.
      Files.writeString(manifest.toPath(), "<manifest>" + sections + "</manifest>");
      Properties properties = new Properties();
      properties.setProperty("cmc.manifest_location", manifest.getPath());
      return properties;
   }

   /**
    * Runs the builder's collector on the manifest's sections with a local
    * payload folder; returns the payload written there, or null when none.
    */
   private JSONArray run(CollectorBuilder builder, String sections) throws IOException {
      File payloads = _folder.newFolder();
      Properties properties = manifestProperties(sections);
      properties.setProperty("cmc.payload_location", payloads.getPath());
      try (Collector collector = builder.withProperties(properties).build()) {
         collector.run();
      }
      File[] written = payloads.listFiles();
      // A run should write at most one payload file, so an empty folder means nothing was
      // collected and gives null.
      assertTrue("at most one payload", written.length <= 1);
      return written.length == 0 ? null : new JSONArray(Files.readString(written[0].toPath()));
   }
}
