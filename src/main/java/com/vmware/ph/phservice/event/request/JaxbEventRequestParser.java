/*
 * Binds an eventRequest element to an EventRequest by JAXB's default rules, so each eventTypeId
 * child becomes one entry of the public array.
 */
package com.vmware.ph.phservice.event.request;

import javax.xml.bind.JAXB;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Node;

/**
 * Reads an {@code <eventRequest>} element with JAXB.
 */
public class JaxbEventRequestParser implements RequestManifestParser {

   @Override
   public EventRequest parse(Node eventRequestElement) {
      return JAXB.unmarshal(new DOMSource(eventRequestElement), EventRequest.class);
   }
}
