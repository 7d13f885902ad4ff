package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's result item: one resource and its property values.
 */
public class ResultItem {
   public Object resourceObject;
   public PropertyValue[] properties;
}
