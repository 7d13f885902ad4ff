/*
 * Translates queries and results between the VISE data API and the Core data query API.
 * toCoreQueryCommand builds a command from the query's target type, the names in its first
 * property spec and its paging settings, always selecting "@modelKey" first and ordering by it.
 * toViseResultSet maps each returned item back and depends on that leading position: value 0
 * becomes the resource object, and the remaining values pair by index with the remaining selected
 * names. Property names move between dotted "_length" form and slash "length" form in both
 * directions.
 */
package com.vmware.ph.phservice.collector.viseimpl.data.query;

import com.vmware.cis.data.api.QueryCommand;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResourceItem;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.ResultSpec;

import java.util.ArrayList;
import java.util.List;

public class Converter {
   private final QueryService _queryService;

   public Converter(QueryService queryService) {
      _queryService = queryService;
   }

   public QueryCommand toCoreQueryCommand(QuerySpec viseQuerySpec) {
      // Only the constraint's target type is read, so exactly one resource model is queried.
      String[] coreResourceModels = new String[] { viseQuerySpec.resourceSpec.constraint.targetType };
      List<String> coreProperties = toCoreProperties(viseQuerySpec.resourceSpec.propertySpecs);

      // Offset 0 and limit -1 stay in place when resultSpec, or either of its fields, is null.
      int coreOffset = 0;
      int coreLimit = -1;
      ResultSpec resultSpec = viseQuerySpec.resultSpec;
      if (null != resultSpec) {
         if (null != resultSpec.offset) {
            coreOffset = resultSpec.offset;
         }
         if (null != resultSpec.maxResultCount) {
            coreLimit = resultSpec.maxResultCount;
         }
      }

      return _queryService
            .select(coreProperties)
            .from(coreResourceModels)
            .offset(coreOffset)
            .limit(coreLimit)
            .orderBy("@modelKey")
            .build();
   }

   public ResultSet toViseResultSet(com.vmware.cis.data.api.ResultSet coreResultSet, String queryName) {
      ResultSet viseResultSet = new ResultSet();

      List<ResultItem> viseResultItems = new ArrayList<>();
      for (ResourceItem coreResourceItem : coreResultSet.getItems()) {
         ResultItem viseResultItem = toViseResultItem(coreResultSet.getProperties(), coreResourceItem);
         viseResultItems.add(viseResultItem);
      }

      viseResultSet.queryName = queryName;
      viseResultSet.items = viseResultItems.toArray(new ResultItem[viseResultItems.size()]);
      // The count is the number of items in this result, not of all matching items.
      viseResultSet.totalMatchedObjectCount = viseResultItems.size();

      return viseResultSet;
   }

   private static List<String> toCoreProperties(PropertySpec[] viseProperties) {
      List<String> coreProperties = new ArrayList<>();

      // Placing "@modelKey" first keeps it at index 0 of every item's values, which
      // toViseResultItem and toVisePropertyValues rely on.
      coreProperties.add("@modelKey");

      if (viseProperties != null && viseProperties.length > 0) {
         // Names from any later property specs are ignored.
         String[] visePropertyNames = viseProperties[0].propertyNames;
         for (String visePropertyName : visePropertyNames) {
            // For example, "vm._length" becomes "vm/_length", and the "_length" step then turns it
            // into "vm/length".
            String corePropertyName = visePropertyName.replaceAll("\\.", "/");
            if (corePropertyName.endsWith("_length")) {
               corePropertyName = corePropertyName.replaceAll("_length", "length");
            }
            coreProperties.add(corePropertyName);
         }
      }

      return coreProperties;
   }

   private static ResultItem toViseResultItem(List<String> selectedProperties, ResourceItem coreResourceItem) {
      ResultItem viseResultItem = new ResultItem();

      List<Object> corePropertyValues = coreResourceItem.getPropertyValues();

      // Index 0 holds the "@modelKey" value because toCoreProperties selected it first.
      viseResultItem.resourceObject = corePropertyValues.get(0);
      viseResultItem.properties = toVisePropertyValues(selectedProperties, corePropertyValues);

      return viseResultItem;
   }

   private static PropertyValue[] toVisePropertyValues(List<String> selectedProperties, List<Object> corePropertyValues) {
      List<PropertyValue> visePropertyValues = new ArrayList<>();

      selectedProperties = selectedProperties.subList(1, selectedProperties.size());  // Ignore "@modelKey" property
      corePropertyValues = corePropertyValues.subList(1, corePropertyValues.size());  // Ignore "@modelKey" value

      int index = 0;
      // Names are matched to values by position, so each value needs a selected name at the same
      // index.
      for (Object corePropertyValue : corePropertyValues) {
         String corePropertyName = selectedProperties.get(index);
         // Reverses the earlier mapping, so "vm/length" becomes "vm/_length" and then
         // "vm._length".
         String visePropertyName = corePropertyName.replaceAll("/length$", "/_length").replaceAll("/", "\\.");

         PropertyValue visePropertyValue = new PropertyValue();
         visePropertyValue.propertyName = visePropertyName;
         visePropertyValue.value = corePropertyValue;

         visePropertyValues.add(visePropertyValue);

         index++;
      }

      return visePropertyValues.toArray(new PropertyValue[visePropertyValues.size()]);
   }
}
