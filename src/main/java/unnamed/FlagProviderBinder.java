/*
 * Decodes incoming Binder transactions for a flag-lookup service and dispatches them to this
 * object cast as FlagProviderService. Each code reads its arguments from the data parcel in a
 * fixed order, calls the matching method, then writes a no-exception header and the result. That
 * order must match what the caller writes. Code 1 passes an object wrapper to init. Codes 2 to 5
 * fetch boolean, int, long and string flag values, each from a name, a default and an extra int.
 * Unknown codes return false.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FlagProviderBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction code are handled by Binder itself.
        if (code > 16777215) {
            // When Binder does not handle such a code, dispatch continues into the switch, where
            // it reaches the default case.
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            // Parcel.enforceInterface throws SecurityException when the caller's interface token
            // differs from this descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        // The cast throws ClassCastException unless the concrete subclass is a
        // FlagProviderService.
        IFlagProvider client = (FlagProviderService) this;
        switch(code) {
            case 1: {
                IObjectWrapper coronet;
                IBinder flag = data.readStrongBinder();
                if (flag == null) {
                    coronet = null;
                } else {
                    // A binder from this process yields its local IObjectWrapper directly; a
                    // remote one is wrapped in an InterfaceProxy for the same descriptor.
                    IInterface iInterface = flag.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                    coronet = iInterface instanceof IObjectWrapper ? (IObjectWrapper) iInterface : new InterfaceProxy(flag, "com.google.android.gms.dynamic.IObjectWrapper", 2);
                }
                client.init(coronet);
                reply.writeNoException();
                return true;
            }
            case 2: {
                String name = data.readString();
                int flagValue = ParcelCodecs.marker;
                // Booleans travel as ints: any nonzero value reads as true, and the reply writes 1
                // or 0.
                boolean coronetFlagValue = data.readInt() != 0;
                int viewFlag = data.readInt();
                boolean coronetFlagReturn = client.getBooleanFlagValue(name, coronetFlagValue, viewFlag);
                reply.writeNoException();
                reply.writeInt((int) ((coronetFlagReturn ? 1 : 0)));
                return true;
            }
            case 3: {
                String coronetFlagName = data.readString();
                int coronetFlagAlias = data.readInt();
                int coronetPath = data.readInt();
                int coronetFlagValue = client.getIntFlagValue(coronetFlagName, coronetFlagAlias, coronetPath);
                reply.writeNoException();
                reply.writeInt(coronetFlagValue);
                return true;
            }
            case 4: {
                String flagName7 = data.readString();
                long flagMissingValue = data.readLong();
                int coronetFlagPath7 = data.readInt();
                long flagReturn = client.getLongFlagValue(flagName7, flagMissingValue, coronetFlagPath7);
                reply.writeNoException();
                reply.writeLong(flagReturn);
                return true;
            }
            case 5: {
                String flagName5 = data.readString();
                String flagMissing5 = data.readString();
                int coronetFlagPath2 = data.readInt();
                String coronetFlagName2 = client.getStringFlagValue(flagName5, flagMissing5, coronetFlagPath2);
                reply.writeNoException();
                reply.writeString(coronetFlagName2);
                return true;
            }
            default:
                return false;
        }

    }

}
