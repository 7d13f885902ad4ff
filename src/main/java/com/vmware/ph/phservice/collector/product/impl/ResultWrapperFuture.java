/*
 * Wraps a ready value as a Future: it reports itself done and never cancelled, and it refuses
 * cancellation. Both get methods return the value at once, and the timeout is ignored.
 */
package com.vmware.ph.phservice.collector.product.impl;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Future} that is already done with the result it is given.
 */
public class ResultWrapperFuture<T> implements Future<T> {
   private final T _result;

   public ResultWrapperFuture(T result) {
      _result = result;
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
   }

   @Override
   public boolean isCancelled() {
      return false;
   }

   @Override
   public boolean isDone() {
      return true;
   }

   @Override
   public T get() {
      return _result;
   }

   @Override
   public T get(long timeout, TimeUnit unit) {
      return _result;
   }
}
