/*
 * Binds a cdfMapping element to a CdfMapping by JAXB's default rules, which map a type child to
 * the public type field.
 */
package com.vmware.ph.phservice.cdf;

import javax.xml.bind.JAXB;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Node;

/**
 * Reads a {@code <cdfMapping>} element with JAXB.
 */
public class JaxbCdfMappingParser implements CdfMappingParser {

   @Override
   public CdfMapping parse(Node cdfMappingElement) {
      return JAXB.unmarshal(new DOMSource(cdfMappingElement), CdfMapping.class);
   }
}
