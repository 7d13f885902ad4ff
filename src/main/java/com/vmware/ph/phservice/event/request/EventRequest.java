package com.vmware.ph.phservice.event.request;

/**
 * The events that a manifest's {@code <eventRequest>} asks for.
 */
public class EventRequest {
   public String[] eventTypeId;
}
