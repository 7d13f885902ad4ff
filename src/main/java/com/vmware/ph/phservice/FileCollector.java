package com.vmware.ph.phservice;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Collects the files that a manifest section names, as CDF objects.
 */
public interface FileCollector {

   List<JSONObject> collect(Document manifestSection);
}
