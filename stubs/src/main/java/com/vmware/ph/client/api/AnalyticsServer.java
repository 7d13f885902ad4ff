package com.vmware.ph.client.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the central analytics service, on a loopback port chosen at
 * start: serves the manifests given to {@link #putManifest} and keeps what
 * is uploaded to it.
 */
public class AnalyticsServer implements AutoCloseable {
   private final HttpServer _server;
   private final Map<String, String> _manifests = new ConcurrentHashMap<>();
   private final List<Upload> _uploads = new CopyOnWriteArrayList<>();

   /**
    * One upload that the service received.
    */
   public static class Upload {
      public final String collectorId;
      public final String collectorInstanceId;
      public final String body;

      Upload(String collectorId, String collectorInstanceId, String body) {
         this.collectorId = collectorId;
         this.collectorInstanceId = collectorInstanceId;
         this.body = body;
      }
   }

   public AnalyticsServer() throws IOException {
      _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      _server.createContext("/manifest", exchange -> {
         String manifest = _manifests.get(String.valueOf(query(exchange).get("collectorId")));
         respond(exchange, manifest == null ? 404 : 200, manifest == null ? "" : manifest);
      });
      _server.createContext("/upload", exchange -> {
         Map<String, String> query = query(exchange);
         String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
         _uploads.add(new Upload(query.get("collectorId"), query.get("collectorInstanceId"), body));
         respond(exchange, 200, "");
      });
      _server.start();
   }

   public void putManifest(String collectorId, String manifest) {
      _manifests.put(collectorId, manifest);
   }

   public String getUrl() {
      return "http://" + _server.getAddress().getHostString() + ":" + _server.getAddress().getPort();
   }

   public List<Upload> getUploads() {
      return _uploads;
   }

   @Override
   public void close() {
      _server.stop(0);
   }

   private static Map<String, String> query(HttpExchange exchange) {
      Map<String, String> query = new HashMap<>();
      String rawQuery = exchange.getRequestURI().getRawQuery();
      for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
         String[] keyValue = pair.split("=", 2);
         query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
               keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
      }
      return query;
   }

   private static void respond(HttpExchange exchange, int status, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }
}
