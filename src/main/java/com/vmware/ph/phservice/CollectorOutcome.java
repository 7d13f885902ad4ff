package com.vmware.ph.phservice;

/**
 * The outcome of a collection.
 */
public enum CollectorOutcome {
   PASSED,
   FAILED
}
