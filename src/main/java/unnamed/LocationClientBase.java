/*
 * Abstract base whose constructor passes only nulls and zeros to its superclass.
 */
package unnamed;

public abstract class LocationClientBase extends com.google.android.gms.common.internal.a {
    protected LocationClientBase() {
        super(null, null, 0, null, null, null, 0);
    }
}
