/*
 * Binds a requestSpec element to a RequestSpec with JAXB, reading it straight from the DOM node
 * without turning it into text first.
 */
package com.vmware.ph.phservice.request;

import com.vmware.vise.data.query.RequestSpec;

import javax.xml.bind.JAXB;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Node;

/**
 * Reads a {@code <requestSpec>} element with JAXB.
 */
public class JaxbRequestSpecParser implements RequestSpecParser {

   @Override
   public RequestSpec parse(Node requestSpecElement) {
      return JAXB.unmarshal(new DOMSource(requestSpecElement), RequestSpec.class);
   }
}
