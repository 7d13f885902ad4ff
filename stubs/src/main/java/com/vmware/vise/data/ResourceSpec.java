package com.vmware.vise.data;

import com.vmware.vise.data.query.Constraint;

/**
 * Replacement of the vSphere Web Client SDK's resource spec: what to query and which properties.
 */
public class ResourceSpec {
   public Constraint constraint;
   public PropertySpec[] propertySpecs;
}
