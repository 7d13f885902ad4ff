/*
 * Serves a fixed list of property maps as the items of one resource model, so tests can feed
 * collectors and query services without a live data provider.
 */
package com.vmware.ph.phservice;

import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.provider.DataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A data provider of the tests: in-memory items of one resource model.
 */
public class InMemoryDataProvider implements DataProvider {
   private final String _model;
   private final List<Map<String, Object>> _items;

   @SafeVarargs
   public InMemoryDataProvider(String model, Map<String, Object>... items) {
      _model = model;
      _items = Arrays.asList(items);
   }

   @Override
   public ResultSet executeQuery(Collection<String> resourceModels, List<String> properties) {
      List<ResourceItem> items = new ArrayList<>();
      // A query that does not name this model gets an empty result. Otherwise each map becomes one
      // item whose values follow the order of the requested properties, with null for a key the
      // map lacks: asking for name and @modelKey on {name=esx-1} gives [esx-1, null].
      if (resourceModels.contains(_model)) {
         for (Map<String, Object> item : _items) {
            List<Object> values = new ArrayList<>();
            properties.forEach(property -> values.add(item.get(property)));
            items.add(new ResourceItem(values));
         }
      }
      return new ResultSet(properties, items);
   }
}
