/*
 * Runs each dataQuery element of a manifest section, in document order, as a request on the
 * context's data service, and turns each returned item into a CDF object through that query's
 * mapping. The objects come back ordered by query, then by result set, then by item.
 */
package com.vmware.ph.phservice.collection;

import com.vmware.ph.phservice.CdfCollector;
import com.vmware.ph.phservice.CollectorContext;
import com.vmware.ph.phservice.cdf.CdfMapping;
import com.vmware.ph.phservice.cdf.CdfMappingParser;
import com.vmware.ph.phservice.request.RequestSpecParser;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs each {@code <dataQuery>} of a manifest section on the context's data
 * service and maps every item it finds through the query's {@code <cdfMapping>}.
 */
public class DataServiceCdfCollector implements CdfCollector {
   private final RequestSpecParser _requestSpecParser;
   private final CdfMappingParser _cdfMappingParser;

   public DataServiceCdfCollector(RequestSpecParser requestSpecParser, CdfMappingParser cdfMappingParser) {
      _requestSpecParser = requestSpecParser;
      _cdfMappingParser = cdfMappingParser;
   }

   @Override
   public List<JSONObject> collect(Document manifestSection, CollectorContext context) {
      List<JSONObject> cdfs = new ArrayList<>();
      // getElementsByTagName searches the whole section, so nested dataQuery elements count too.
      NodeList queries = manifestSection.getElementsByTagName("dataQuery");
      for (int i = 0; i < queries.getLength(); i++) {
         Element query = (Element) queries.item(i);
         // Only the first cdfMapping and the first requestSpec inside a query are used. The
         // mapping is parsed before the request runs, so a mapping that cannot be read stops the
         // collection before the data service is asked.
         CdfMapping mapping = _cdfMappingParser.parse(query.getElementsByTagName("cdfMapping").item(0));
         ResultSet[] resultSets = context.getDataService()
               .getData(_requestSpecParser.parse(query.getElementsByTagName("requestSpec").item(0))).resultSet;
         for (ResultSet resultSet : resultSets) {
            for (ResultItem item : resultSet.items) {
               cdfs.add(mapping.toCdf(item));
            }
         }
      }
      return cdfs;
   }
}
