/*
 * Writes each payload's text to a file on the given executor and returns the executor's future, so
 * the caller can wait for the write to finish.
 */
package com.vmware.ph.phservice;

import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;
import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Writes each payload to {@code <cmc.payload_location>/<uploadId>.json};
 * enabled when {@code cmc.payload_location} is set.
 */
public class LocalFileSystemPayloadUploader implements PayloadUploader {
   private static final String PAYLOAD_LOCATION = "cmc.payload_location";

   private final ConfigurationService _configurationService;
   private final ExecutorService _executorService;

   public LocalFileSystemPayloadUploader(ConfigurationService configurationService, ExecutorService executorService) {
      _configurationService = configurationService;
      _executorService = executorService;
   }

   @Override
   public Future<?> upload(Payload20 payload, PayloadEnvelope envelope, String uploadId) {
      // The location is read at each upload: with location out and uploadId abc, the payload goes
      // to out/abc.json and replaces any file of that name.
      String location = _configurationService.getProperty(PAYLOAD_LOCATION);
      // The lambda returns the written Path, so it runs as a Callable, and an IOException reaches
      // the caller through the future's get.
      return _executorService.submit(() -> Files.writeString(Paths.get(location, uploadId + ".json"), payload.toString()));
   }

   @Override
   public boolean isEnabled() {
      return _configurationService.getProperty(PAYLOAD_LOCATION) != null;
   }
}
