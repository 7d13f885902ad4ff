package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's request spec: the queries of one request.
 */
public class RequestSpec {
   public QuerySpec[] querySpec;
}
