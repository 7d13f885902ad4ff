package com.vmware.ph.phservice.cdf;

import org.w3c.dom.Node;

/**
 * Reads a manifest's {@code <cdfMapping>} element.
 */
public interface CdfMappingParser {

   CdfMapping parse(Node cdfMappingElement);
}
