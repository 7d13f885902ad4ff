/*
 * For each vcExtensions element of a manifest section, maps every extension of the vCenter Server,
 * with its key and version, through that element's first cdfMapping.
 */
package com.vmware.ph.phservice.collection.non_dataservice;

import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.CollectorContext;
import com.vmware.ph.phservice.cdf.CdfMapping;
import com.vmware.ph.phservice.cdf.CdfMappingParser;
import com.vmware.vise.data.query.ResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For each {@code <vcExtensions>} of a manifest section, retrieves the key and
 * version of the vCenter Server's extensions and maps them through its
 * {@code <cdfMapping>}.
 */
public class VcExtensionsCollector implements CdfCollector {
   private final CdfMappingParser _cdfMappingParser;

   public VcExtensionsCollector(CdfMappingParser cdfMappingParser) {
      _cdfMappingParser = cdfMappingParser;
   }

   @Override
   public List<JSONObject> collect(Document manifestSection, CollectorContext context) {
      List<JSONObject> cdfs = new ArrayList<>();
      NodeList queries = manifestSection.getElementsByTagName("vcExtensions");
      for (int i = 0; i < queries.getLength(); i++) {
         // The mapping is parsed before the extensions are retrieved, so a mapping that cannot be
         // read stops the collection without asking the server.
         CdfMapping mapping = _cdfMappingParser.parse(
               ((Element) queries.item(i)).getElementsByTagName("cdfMapping").item(0));
         // The extensions are retrieved again for each element, so two vcExtensions elements give
         // each extension twice, once per mapping.
         for (ResultItem item : context.getVcService().getVcClient()
               .retrieveProperties("Extension", Arrays.asList("key", "version"))) {
            cdfs.add(mapping.toCdf(item));
         }
      }
      return cdfs;
   }
}
