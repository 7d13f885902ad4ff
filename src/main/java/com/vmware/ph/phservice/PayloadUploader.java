package com.vmware.ph.phservice;

import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;

import java.util.concurrent.Future;

/**
 * Delivers the payload of a collection.
 */
public interface PayloadUploader {

   /**
    * @return a future that is done when the payload is delivered
    */
   Future<?> upload(Payload20 payload, PayloadEnvelope envelope, String uploadId);

   boolean isEnabled();
}
