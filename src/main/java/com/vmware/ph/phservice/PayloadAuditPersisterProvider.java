package com.vmware.ph.phservice;

import com.vmware.ph.client.api.commondataformat.PayloadEnvelope;
import com.vmware.ph.client.api.commondataformat20.Payload20;

/**
 * Keeps a record of each payload that is uploaded to the analytics service.
 */
public interface PayloadAuditPersisterProvider {

   void persist(Payload20 payload, PayloadEnvelope envelope);
}
