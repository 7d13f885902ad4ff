package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's property value: a property's name and value.
 */
public class PropertyValue {
   public String propertyName;
   public Object value;
}
