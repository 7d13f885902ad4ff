package com.vmware.ph.phservice.event.request;

import org.w3c.dom.Node;

/**
 * Reads a manifest's {@code <eventRequest>} element.
 */
public interface RequestManifestParser {

   EventRequest parse(Node eventRequestElement);
}
