package com.vmware.ph.phservice.request;

import com.vmware.vise.data.query.RequestSpec;

import org.w3c.dom.Node;

/**
 * Reads a manifest's {@code <requestSpec>} element.
 */
public interface RequestSpecParser {

   RequestSpec parse(Node requestSpecElement);
}
