package com.vmware.ph.phservice.provider.common;

/**
 * Builds an object of type {@code T}.
 */
public interface Builder<T> {

   T build();
}
