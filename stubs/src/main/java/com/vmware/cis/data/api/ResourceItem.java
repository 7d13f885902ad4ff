package com.vmware.cis.data.api;

import java.util.List;

/**
 * Replacement of the Data Service core SDK's resource item: the values of one
 * resource, in the order of the selected properties.
 */
public class ResourceItem {
   private final List<Object> _propertyValues;

   public ResourceItem(List<Object> propertyValues) {
      _propertyValues = propertyValues;
   }

   public List<Object> getPropertyValues() {
      return _propertyValues;
   }
}
