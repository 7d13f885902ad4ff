package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's result set: the items that one query found.
 */
public class ResultSet {
   public String queryName;
   public ResultItem[] items;
   public int totalMatchedObjectCount;
}
