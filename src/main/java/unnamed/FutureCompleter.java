package unnamed;

/**
 * Completes an associated future with a value or an exception.
 *
 * <p>If the completer is garbage collected before the future is done, the future fails.
 */
public final class FutureCompleter {
  public Object tag;

  public FutureState future;

  public ValueFuture pendingFuture;

  /** True once {@link #set(Object)} or {@link #setException(Throwable)} has been called. */
  public boolean completed;

  /**
   * Sets the value resulting from the computation.
   */
  public final void set(Object returnVal) {
    // completed is set before anything else, even when no future is attached. After that, finalize
    // never resolves pendingFuture.
    completed = true;
    FutureState localFuture = future;

    if (localFuture != null) {
      TargetFuture target = localFuture.target;
      // a null result is stored as a sentinel value
      Object value = returnVal == null ? BaseFuture.NULL_VALUE : returnVal;
      // The CAS succeeds only while no value is stored yet, so a later set leaves the first result
      // in place. References are cleared only on success.
      if (BaseFuture.atomicHelper.casValue(target, null, value)) {
        BaseFuture.complete(target);
        tag = null;
        future = null;
        pendingFuture = null;
      }
    }
  }

  /**
   * Sets failed execution of the computation.
   */
  public final void setException(Throwable t) {
    completed = true;
    FutureState localFuture = future;

    // As with set, the references are dropped only if this call actually completed the future.
    if (localFuture != null && localFuture.target.setException(t)) {
      tag = null;
      future = null;
      pendingFuture = null;
    }
  }

  @Override
  public final void finalize() {
    FutureState localFuture = future;

    // A future that is still pending is failed with the tag in the message, so anyone waiting on
    // it is not blocked forever.
    if (localFuture != null) {
      BaseFuture target = localFuture.target;
      if (!target.isDone()) {
        target.setException(
            new FutureException(
                "The completer object was garbage collected - this future would otherwise never"
                    + " complete. The tag was: "
                    + tag,1));
      }
    }

    // pendingFuture gets a null value only if neither set nor setException was ever called.
    if (!completed) {
      ValueFuture localCallback = pendingFuture;
      if (localCallback != null) {
        localCallback.trySetValue(null);
      }
    }
  }
}
