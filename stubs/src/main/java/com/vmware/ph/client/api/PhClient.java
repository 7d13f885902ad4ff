package com.vmware.ph.client.api;

import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.ph.client.api.exceptions.PhClientConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Replacement of the product-health client library's client: reads the
 * manifest from, and uploads the payload to, the analytics service over HTTP.
 */
public class PhClient {
   private final String _serviceUrl;
   private final Proxy _proxy;

   public PhClient(String serviceUrl, Proxy proxy) {
      _serviceUrl = serviceUrl;
      _proxy = proxy;
   }

   /**
    * @return the manifest that the service holds for the collector
    */
   public String getManifest(String collectorId, String collectorInstanceId)
         throws PhClientConnectionException {
      return exchange("GET", "manifest", collectorId, collectorInstanceId, null);
   }

   /**
    * Uploads the payload's JSON to the service.
    */
   public void upload(Payload20 payload, PayloadEnvelope envelope) throws PhClientConnectionException {
      exchange("POST", "upload", envelope.getCollectorId(), envelope.getCollectorInstanceId(), payload.toString());
   }

   private String exchange(String method, String path, String collectorId, String collectorInstanceId, String body)
         throws PhClientConnectionException {
      String url = _serviceUrl + "/" + path
            + "?collectorId=" + URLEncoder.encode(String.valueOf(collectorId), StandardCharsets.UTF_8)
            + "&collectorInstanceId=" + URLEncoder.encode(String.valueOf(collectorInstanceId), StandardCharsets.UTF_8);
      try {
         HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(_proxy);
         connection.setRequestMethod(method);
         if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
               out.write(body.getBytes(StandardCharsets.UTF_8));
            }
         }
         int status = connection.getResponseCode();
         if (status != HttpURLConnection.HTTP_OK) {
            throw new PhClientConnectionException(method + " " + url + " answered " + status, null);
         }
         try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
         }
      } catch (IOException e) {
         throw new PhClientConnectionException(method + " " + url + " failed", e);
      }
   }
}
