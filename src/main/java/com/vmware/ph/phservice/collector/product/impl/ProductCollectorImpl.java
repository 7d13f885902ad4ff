/*
 * Runs the inherited collection and routes any Exception it throws to the exception handler,
 * together with the endpoint this collector serves. The handler and endpoint are fixed at
 * construction, and every other argument goes straight to the base collector.
 */
package com.vmware.ph.phservice.collector.product.impl;

import com.vmware.ph.phservice.ManifestContentProvider;
import com.vmware.ph.phservice.PayloadUploader;
import com.vmware.ph.phservice.collector.core.impl.CollectorImpl;
import com.vmware.ph.phservice.collector.product.ProductCollectorExceptionHandler;
import com.vmware.ph.phservice.collector.product.ProductEndpoint;
import com.vmware.ph.phservice.provider.common.DataProvidersConnection;

import java.util.Properties;

/**
 * Class that delegates task exceptions to a given exception handler
 */
public class ProductCollectorImpl extends CollectorImpl {

   private final ProductCollectorExceptionHandler _exceptionHandler;
   private final ProductEndpoint                  _productEndpoint;

   public ProductCollectorImpl(
         DataProvidersConnection dataProvidersConnection,
         ManifestContentProvider manifestContentProvider,
         PayloadUploader payloadUploader,
         ProductCollectorExceptionHandler exceptionHandler,
         ProductEndpoint endpoint,
         Properties properties
   ) {
      super(dataProvidersConnection, manifestContentProvider, payloadUploader, properties);
      _exceptionHandler = exceptionHandler;
      _productEndpoint = endpoint;
   }

   @Override
   public void run() {
      try {
         super.run();
      } catch (Exception e) {
         // With no handler the exception is dropped here and run returns normally, while Errors
         // and other throwables that are not Exceptions are not caught and still propagate.
         if (_exceptionHandler != null) {
            _exceptionHandler.handleException(_productEndpoint, e);
         }
      }
   }
}
