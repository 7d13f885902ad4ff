package com.vmware.vise.data.query;

/**
 * Replacement of the vSphere Web Client SDK's data service interface.
 */
public interface DataService {

   Response getData(RequestSpec requestSpec);
}
