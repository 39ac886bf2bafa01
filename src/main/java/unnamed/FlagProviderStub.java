/*
 * Turns an IBinder into an IFlagProvider. A null binder gives null, a local object registered
 * under the descriptor string is returned as it is, and any other binder is wrapped in a
 * FlagProviderProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class FlagProviderStub extends FlagValueStub implements IFlagProvider {
    public static IFlagProvider asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.flags.IFlagProvider");
        if(iInterface instanceof IFlagProvider) {
            return (IFlagProvider)iInterface;
        }
        return new FlagProviderProxy(binder);
    }
}
