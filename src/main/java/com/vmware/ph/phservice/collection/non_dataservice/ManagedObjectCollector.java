/*
 * For each managedObjectQuery element of a manifest section, reads the query's type, properties
 * and mapping from its direct children. It then asks the context's vCenter client for those
 * properties of that type and maps each returned item to a CDF object.
 */
package com.vmware.ph.phservice.collection.non_dataservice;

import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.CollectorContext;
import com.vmware.ph.phservice.cdf.CdfMapping;
import com.vmware.ph.phservice.cdf.CdfMappingParser;
import com.vmware.vise.data.query.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * For each {@code <managedObjectQuery>} of a manifest section, retrieves the
 * named properties of the managed objects of its type from the vCenter Server
 * and maps them through its {@code <cdfMapping>}.
 */
public class ManagedObjectCollector implements CdfCollector {
   private final CdfMappingParser _cdfMappingParser;

   public ManagedObjectCollector(CdfMappingParser cdfMappingParser) {
      _cdfMappingParser = cdfMappingParser;
   }

   @Override
   public List<JSONObject> collect(Document manifestSection, CollectorContext context) {
      List<JSONObject> cdfs = new ArrayList<>();
      NodeList queries = manifestSection.getElementsByTagName("managedObjectQuery");
      for (int i = 0; i < queries.getLength(); i++) {
         String type = null;
         List<String> properties = new ArrayList<>();
         CdfMapping mapping = null;
         // Only direct children are read, and they may come in any order. A repeated type or
         // cdfMapping child replaces the earlier one, while each property child is added, so two
         // property children ask for two properties. Other child names and text nodes are passed
         // over.
         for (Node child = queries.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("type".equals(child.getNodeName())) {
               type = child.getTextContent().trim();
            } else if ("property".equals(child.getNodeName())) {
               properties.add(child.getTextContent().trim());
            } else if ("cdfMapping".equals(child.getNodeName())) {
               mapping = _cdfMappingParser.parse(child);
            }
         }
         // The vCenter client is fetched again for each query.
         for (ResultItem item : context.getVcService().getVcClient().retrieveProperties(type, properties)) {
            cdfs.add(mapping.toCdf(item));
         }
      }
      return cdfs;
   }
}
