package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's result spec: the page of results to return.
 */
public class ResultSpec {
   public Integer offset;
   public Integer maxResultCount;
}
