/*
 * Returns the whole text of one manifest file, whatever collector ids it is asked for, and reports
 * itself enabled only when it was given a path.
 */
package com.vmware.ph.phservice;

import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the manifest from a file; enabled when it has the file's path.
 */
public class LocalFileSystemManifestContentProvider implements ManifestContentProvider {
   private static final String MANIFEST_LOCATION = "cmc.manifest_location";

   private final String _pathToManifest;

   public LocalFileSystemManifestContentProvider(String pathToManifest) {
      _pathToManifest = pathToManifest;
   }

   /**
    * Reads the manifest from the file that {@code cmc.manifest_location} names.
    */
   public LocalFileSystemManifestContentProvider(ConfigurationService configurationService) {
      // The property is read only once, so a later change to it takes a new provider.
      this(configurationService.getProperty(MANIFEST_LOCATION));
   }

   @Override
   public String getManifestContent(String collectorId, String collectorInstanceId) {
      try {
         // The file is read again at each call, so edits show up at the next collection; a read
         // error becomes an UncheckedIOException that names the path.
         return Files.readString(Paths.get(_pathToManifest));
      } catch (IOException e) {
         throw new UncheckedIOException("Cannot read the manifest " + _pathToManifest, e);
      }
   }

   @Override
   public boolean isEnabled() {
      return _pathToManifest != null;
   }
}
