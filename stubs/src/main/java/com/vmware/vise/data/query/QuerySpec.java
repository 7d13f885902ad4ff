package com.vmware.vise.data.query;

import com.vmware.vise.data.ResourceSpec;

/**
 * Replacement of the vSphere Web Client SDK's query spec: one named query.
 */
public class QuerySpec {
   public String name;
   public ResourceSpec resourceSpec;
   public ResultSpec resultSpec;
}
