/*
 * For each vcEvents element of a manifest section, reads the wanted event type ids from its first
 * eventRequest and the mapping from its first cdfMapping. It then retrieves the vCenter Server's
 * events with their type id and creation time, and maps only the events whose type id is one of
 * the wanted ones.
 */
package com.vmware.ph.phservice.collection.non_dataservice;

import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.CollectorContext;
import com.vmware.ph.phservice.cdf.CdfMapping;
import com.vmware.ph.phservice.cdf.CdfMappingParser;
import com.vmware.ph.phservice.event.request.RequestManifestParser;
import com.vmware.vise.data.query.ResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For each {@code <vcEvents>} of a manifest section, retrieves the vCenter
 * Server's events of the types that its {@code <eventRequest>} names and maps
 * them through its {@code <cdfMapping>}.
 */
public class VcEventCollector implements CdfCollector {
   private final RequestManifestParser _requestManifestParser;
   private final CdfMappingParser _cdfMappingParser;

   public VcEventCollector(RequestManifestParser requestManifestParser, CdfMappingParser cdfMappingParser) {
      _requestManifestParser = requestManifestParser;
      _cdfMappingParser = cdfMappingParser;
   }

   @Override
   public List<JSONObject> collect(Document manifestSection, CollectorContext context) {
      List<JSONObject> cdfs = new ArrayList<>();
      NodeList queries = manifestSection.getElementsByTagName("vcEvents");
      for (int i = 0; i < queries.getLength(); i++) {
         Element query = (Element) queries.item(i);
         // Arrays.asList gives a fixed-size view of the parsed array, which is used here only for
         // the contains test.
         List<String> eventTypeIds = Arrays.asList(
               _requestManifestParser.parse(query.getElementsByTagName("eventRequest").item(0)).eventTypeId);
         CdfMapping mapping = _cdfMappingParser.parse(query.getElementsByTagName("cdfMapping").item(0));
         // The events are retrieved again for each vcEvents element, so two elements mean two
         // retrievals.
         for (ResultItem item : context.getVcService().getVcClient()
               .retrieveProperties("Event", Arrays.asList("eventTypeId", "createdTime"))) {
            // The first property value is taken as the type id, matching the first name requested,
            // and an event is kept only when that value equals one of the wanted ids.
            if (eventTypeIds.contains(item.properties[0].value)) {
               cdfs.add(mapping.toCdf(item));
            }
         }
      }
      return cdfs;
   }
}
