package com.vmware.ph.phservice;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Collects CDF objects by the queries of a manifest section.
 */
public interface CdfCollector {

   List<JSONObject> collect(Document manifestSection, CollectorContext context);
}
