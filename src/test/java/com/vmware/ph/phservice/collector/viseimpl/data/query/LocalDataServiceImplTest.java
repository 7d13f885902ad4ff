/*
 * Runs the local data service over a query service built on an in-memory VirtualMachine provider.
 * It checks that dotted property names are translated to the provider's slash form and come back
 * under the names asked for, and how the total count is reported for a partial page and a full
 * one.
 */
package com.vmware.ph.phservice.collector.viseimpl.data.query;

import static org.junit.Assert.assertEquals;

import com.vmware.ph.phservice.InMemoryDataProvider;
import com.vmware.ph.phservice.collector.data.impl.LocalQueryServiceFactoryImpl;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.ResourceSpec;
import com.vmware.vise.data.query.Constraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.ResultSpec;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class LocalDataServiceImplTest {

   /**
    * The provider's keys use the translated form, so values come back only if the translation
    * happens: config.guestId is looked up as config/guestId, and config.disks._length as
    * config/disks/length.
    */
   private final LocalDataServiceImpl _dataService = new LocalDataServiceImpl(
         new LocalQueryServiceFactoryImpl().getQueryService(Arrays.asList(new InMemoryDataProvider("VirtualMachine",
               Map.of("@modelKey", "vm-1", "config/guestId", "linux", "config/disks/length", 2),
               Map.of("@modelKey", "vm-2", "config/guestId", "windows", "config/disks/length", 1)))));

   @Test
   public void dottedPropertiesReachTheProviderWithSlashesAndComeBackAsRequested() {
      ResultSet resultSet = query(5);

      assertEquals("config.guestId", resultSet.items[0].properties[0].propertyName);
      assertEquals("linux", resultSet.items[0].properties[0].value);
      assertEquals("config.disks._length", resultSet.items[0].properties[1].propertyName);
      assertEquals(2, resultSet.items[0].properties[1].value);
      // A page size of 5 holds both VMs, so the real total of 2 is reported.
      assertEquals(2, resultSet.totalMatchedObjectCount);
   }

   @Test
   public void fullPageReportsTheTotalAsUnknown() {
      // With a page size of 2 the page is exactly full, so whether more items exist is unknown and
      // the total is reported as Integer.MAX_VALUE.
      assertEquals(Integer.MAX_VALUE, query(2).totalMatchedObjectCount);
   }

   /**
    * Builds a request with one query over VirtualMachine for the two dotted properties, limited to
    * maxResultCount items, and returns that query's result set.
    */
   private ResultSet query(int maxResultCount) {
      QuerySpec querySpec = new QuerySpec();
      querySpec.resourceSpec = new ResourceSpec();
      querySpec.resourceSpec.constraint = new Constraint();
      querySpec.resourceSpec.constraint.targetType = "VirtualMachine";
      querySpec.resourceSpec.propertySpecs = new PropertySpec[] { new PropertySpec() };
      querySpec.resourceSpec.propertySpecs[0].propertyNames = new String[] { "config.guestId", "config.disks._length" };
      querySpec.resultSpec = new ResultSpec();
      querySpec.resultSpec.maxResultCount = maxResultCount;
      RequestSpec requestSpec = new RequestSpec();
      requestSpec.querySpec = new QuerySpec[] { querySpec };
      return _dataService.getData(requestSpec).resultSet[0];
   }
}
