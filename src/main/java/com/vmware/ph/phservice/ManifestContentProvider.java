package com.vmware.ph.phservice;

/**
 * Provides the manifest that controls a collection.
 */
public interface ManifestContentProvider {

   /**
    * @return the manifest's XML text
    */
   String getManifestContent(String collectorId, String collectorInstanceId);

   boolean isEnabled();
}
