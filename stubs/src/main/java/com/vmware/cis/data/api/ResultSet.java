package com.vmware.cis.data.api;

import java.util.List;

/**
 * Replacement of the Data Service core SDK's result set: the selected
 * properties and the items that hold their values in that order.
 */
public class ResultSet {
   private final List<String> _properties;
   private final List<ResourceItem> _items;

   public ResultSet(List<String> properties, List<ResourceItem> items) {
      _properties = properties;
      _items = items;
   }

   public List<String> getProperties() {
      return _properties;
   }

   public List<ResourceItem> getItems() {
      return _items;
   }
}
