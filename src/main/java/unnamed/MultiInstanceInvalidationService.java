/*
 * Declares a one-method Binder interface whose descriptor is built at run time by turning each '$'
 * into '.'.
 */
package unnamed;

import android.os.IInterface;

public interface MultiInstanceInvalidationService extends IInterface {
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');

    void onInvalidation(int clientId, String[] s);
}
