package com.vmware.ph.phservice.cdf;

import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;

import org.json.JSONObject;

/**
 * Turns result items into CDF objects of one type.
 */
public class CdfMapping {
   public String type;

   /**
    * @return the CDF object of the item: {@code "@type"}, {@code "@id"}
    *    (the item's resource object as text), then each property's value
    */
   public JSONObject toCdf(ResultItem item) {
      JSONObject cdf = new JSONObject();
      cdf.put("@type", type);
      cdf.put("@id", String.valueOf(item.resourceObject));
      if (item.properties != null) {
         for (PropertyValue property : item.properties) {
            cdf.put(property.propertyName, property.value);
         }
      }
      return cdf;
   }
}
