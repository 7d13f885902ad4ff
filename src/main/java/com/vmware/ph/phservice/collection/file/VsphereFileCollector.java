/*
 * Turns each file that a manifest section's file elements name into a CDF object of type file,
 * with the name as its id and the file's text as its content.
 */
package com.vmware.ph.phservice.collection.file;

import com.vmware.ph.phservice.FileCollector;
import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Collects the files that the {@code <file>} elements of a manifest section
 * name, from the folder {@code cmc.files_location}; a missing file is left out.
 */
public class VsphereFileCollector implements FileCollector {
   private static final String FILES_LOCATION = "cmc.files_location";

   private final ConfigurationService _configurationService;

   public VsphereFileCollector(ConfigurationService configurationService) {
      _configurationService = configurationService;
   }

   @Override
   public List<JSONObject> collect(Document manifestSection) {
      List<JSONObject> cdfs = new ArrayList<>();
      NodeList files = manifestSection.getElementsByTagName("file");
      for (int i = 0; i < files.getLength(); i++) {
         // The name is trimmed and resolved against cmc.files_location, which is read again for
         // each file: with location logs and element " a.log ", the path is logs/a.log and the id
         // is a.log.
         String name = files.item(i).getTextContent().trim();
         Path path = Paths.get(_configurationService.getProperty(FILES_LOCATION), name);
         if (Files.exists(path)) {
            try {
               cdfs.add(new JSONObject().put("@type", "file").put("@id", name).put("content", Files.readString(path)));
            } catch (IOException e) {
               // A file that exists but cannot be read ends the whole collection with an unchecked
               // exception.
               throw new UncheckedIOException(e);
            }
         }
      }
      return cdfs;
   }
}
