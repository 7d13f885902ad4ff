package com.vmware.ph.client.api.commondataformat20;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the product-health client library's CDF 2.0 payload: the
 * CDF objects of one collection.
 */
public class Payload20 {
   private final List<JSONObject> _jsons = new ArrayList<>();

   public void add(JSONObject json) {
      _jsons.add(json);
   }

   public List<JSONObject> getJsons() {
      return _jsons;
   }

   /**
    * @return the JSON array of the payload's objects
    */
   @Override
   public String toString() {
      return new JSONArray(_jsons).toString();
   }
}
