/*
 * Future that completes once with a value through a compare-and-set from the unset state, so only
 * the first trySetValue wins.
 */
package unnamed;

public final class ValueFuture extends BaseFuture {
    public final boolean trySetValue(Object obj) {
        // A null result is stored as the NULL_VALUE sentinel so that it stays distinct from the
        // unset state the CAS expects.
        obj = obj == null ? BaseFuture.NULL_VALUE : obj;
        if (BaseFuture.ATOMIC.casValue(this, null, obj)) {
            BaseFuture.complete(this);
            return true;
        }
        return false;
    }

    @Override
    public final boolean setException(Throwable th) {
        throw null;
    }
}
