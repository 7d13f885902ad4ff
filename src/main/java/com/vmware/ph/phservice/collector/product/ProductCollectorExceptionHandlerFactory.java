package com.vmware.ph.phservice.collector.product;

public interface ProductCollectorExceptionHandlerFactory {

   /**
    * Creates the appropriate ProductCollectorExceptionHandler.
    * Note: createCollectorExceptionHandler() might return a null object if no custom exception handler is needed
    *
    * @return: An exception handler
    */
   ProductCollectorExceptionHandler createCollectorExceptionHandler(ProductEndpoint endpoint);
}
