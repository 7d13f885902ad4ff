package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's response: a result set for each query.
 */
public class Response {
   public ResultSet[] resultSet;
}
