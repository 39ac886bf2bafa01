/*
 * Abstract base that calls the Play services superclass constructor with null or zero for each
 * argument.
 */
package unnamed;

public abstract class GmsBaseClient extends com.google.android.gms.common.internal.a {
    protected GmsBaseClient() {
        super(null, null, 0, null, null, null, 0);
    }
}
