package com.vmware.ph.client.api.exceptions;

/**
 * Replacement of the product-health client library's exception for a failed
 * exchange with the analytics service.
 */
public class PhClientConnectionException extends Exception {
   private static final long serialVersionUID = 1L;

   public PhClientConnectionException(String message, Throwable cause) {
      super(message, cause);
   }
}
