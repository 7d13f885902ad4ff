package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's constraint: the type of the resources to query.
 */
public class Constraint {
   public String targetType;
}
