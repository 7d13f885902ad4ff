package com.vmware.vise.vim.commons.vcservice;

import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a vCenter Server client: instead of connecting to a vCenter
 * Server it answers from an in-memory inventory that the caller fills with
 * {@link #addManagedObject}.
 */
public class VcClient {
   private final String _instanceUuid;
   private final Map<String, Map<Object, Map<String, Object>>> _inventory = new LinkedHashMap<>();

   public VcClient(String instanceUuid) {
      _instanceUuid = instanceUuid;
   }

   public String getInstanceUuid() {
      return _instanceUuid;
   }

   /**
    * Adds a managed object of the given type to the inventory.
    */
   public synchronized void addManagedObject(String type, Object id, Map<String, Object> properties) {
      _inventory.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id, properties);
   }

   /**
    * @return one item for each managed object of the given type, with the
    *    values of the given properties in that order
    */
   public synchronized List<ResultItem> retrieveProperties(String type, List<String> propertyNames) {
      List<ResultItem> items = new ArrayList<>();
      for (Map.Entry<Object, Map<String, Object>> object : _inventory.getOrDefault(type, Map.of()).entrySet()) {
         ResultItem item = new ResultItem();
         item.resourceObject = object.getKey();
         item.properties = new PropertyValue[propertyNames.size()];
         for (int i = 0; i < propertyNames.size(); i++) {
            item.properties[i] = new PropertyValue();
            item.properties[i].propertyName = propertyNames.get(i);
            item.properties[i].value = object.getValue().get(propertyNames.get(i));
         }
         items.add(item);
      }
      return items;
   }
}
