package com.vmware.ph.phservice.collector.viseimpl.data.query;

import com.vmware.cis.data.api.QueryCommand;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.vise.data.query.DataService;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DataService implementation backed by a local Core SDK query service.
 * <p>
 * Incoming queries from the VISE SDK API are converted into the equivalent
 * queries expected by the Core SDK's API, and the results are converted back.
 */
public class LocalDataServiceImpl  implements DataService {
   private static final Log _logger = LogFactory.getLog(LocalDataServiceImpl.class);

   private final Converter _converter;

   public LocalDataServiceImpl(QueryService localQueryService) {
      _converter = new Converter(localQueryService);
   }

   @Override
   public Response getData(RequestSpec requestSpec) {
      QuerySpec viseQuerySpec = requestSpec.querySpec[0];
      QueryCommand queryCommand = _converter.toCoreQueryCommand(viseQuerySpec);
      ResultSet coreResultSet = queryCommand.fetch();
      com.vmware.vise.data.query.ResultSet viseResultSet = _converter.toViseResultSet(
                                                               coreResultSet, viseQuerySpec.name);

      // A full page means more results may exist, so report the total as unknown (maximal).
      if (viseQuerySpec.resultSpec != null
            && viseQuerySpec.resultSpec.maxResultCount != null
            && viseResultSet.items != null
            && viseResultSet.items.length > 0
            && viseResultSet.items.length == viseQuerySpec.resultSpec.maxResultCount.intValue()) {
         viseResultSet.totalMatchedObjectCount = Integer.MAX_VALUE;
      }

      Response response = new Response();
      response.resultSet = new com.vmware.vise.data.query.ResultSet[] { viseResultSet };

      return response;
   }
}
