/*
 * Combines several collectors of one kind into a single collector that calls each one in list
 * order with the same arguments and concatenates their objects.
 */
package com.vmware.ph.phservice.collection;

import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.FileCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Joins several collectors into one that returns their objects in list order.
 */
public final class Aggregators {

   private Aggregators() {
   }

   public static CdfCollector cdf(List<CdfCollector> collectors) {
      // An empty list gives an empty result; an exception from any collector ends the call, and
      // the objects gathered so far are dropped.
      return (manifestSection, context) -> {
         List<JSONObject> cdfs = new ArrayList<>();
         for (CdfCollector collector : collectors) {
            cdfs.addAll(collector.collect(manifestSection, context));
         }
         return cdfs;
      };
   }

   public static FileCollector file(List<FileCollector> collectors) {
      return manifestSection -> {
         List<JSONObject> cdfs = new ArrayList<>();
         for (FileCollector collector : collectors) {
            cdfs.addAll(collector.collect(manifestSection));
         }
         return cdfs;
      };
   }
}
