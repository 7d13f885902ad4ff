package com.vmware.vise.data;

/**
 * Replacement of the vSphere Web Client SDK's property spec: the names of the properties to query.
 */
public class PropertySpec {
   public String[] propertyNames;
}
