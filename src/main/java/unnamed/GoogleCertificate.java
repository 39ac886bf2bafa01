/*
 * Exposes a certificate's bytes through a binder interface and identifies each instance by the
 * content hash of those bytes. The constructor accepts only 25-byte arrays and keeps only their
 * hash, while subclasses return the bytes from getCertBytes. equals and hashCode rely on that
 * hash, and equals then compares the full bytes. dispatchTransaction answers transaction codes 1
 * and 2 for callers on the other side of the binder.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends TransactionStub implements IInterface {
    /**
     * Despite its name, this holds Arrays.hashCode of the constructor's array, not the bytes. It
     * is returned by hashCode and sent as the reply to code 2.
     */
    public final int bytes;

    public GoogleCertificate(byte[] certBytes) {
        super("com.google.android.gms.common.internal.ICertData", 2);
        // An array that is not exactly 25 bytes long is rejected before hashing, and a null array
        // throws NullPointerException here.
        if(certBytes.length != 25) {
            throw new IllegalArgumentException();
        }
        this.bytes = Arrays.hashCode(certBytes);
    }

    /**
     * ISO-8859-1 maps each char from 0 to 255 to one byte of the same value. Every Java platform
     * must support this charset, so the AssertionError marks a case that cannot occur.
     */
    public static byte[] toBytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        }
        catch(UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean validateCertificate = false;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if(!(obj instanceof GoogleCertificate)) {
                return false;
            }
            GoogleCertificate googleCert = (GoogleCertificate)obj;

            // Different hashes prove different bytes, so getCertBytes is never called for them.
            // Equal hashes still need the full comparison below, because two arrays can hash
            // alike.
            if(((GoogleCertificate)obj).bytes != this.bytes) {
                return false;
            }

            final byte[] externalCertificateBytes = (byte[]) WrappedObject.unwrap(new WrappedObject(googleCert.getCertBytes()));
            final byte[] internalCertificateBytes = this.getCertBytes();
            if (Arrays.equals(internalCertificateBytes, externalCertificateBytes)) {
                validateCertificate = true;
                return validateCertificate;
            }
        } catch (RemoteException ex) {
            // A RemoteException while fetching the bytes is logged, and the two objects then count
            // as unequal.
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", ex);
        }
        return validateCertificate;
    }

    @Override
    public final int hashCode() {
        return this.bytes;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel parcel) {
        // Code 1 replies with the certificate bytes wrapped as a binder object, and code 2 with
        // the stored hash. Each reply begins with writeNoException so the reading side sees
        // success, and any other code returns false.
        if(code != 1) {
            if(code != 2) {
                return false;
            }
            parcel.writeNoException();
            parcel.writeInt(this.bytes);
            return true;
        }
        final byte[] bytes = this.getCertBytes();
        WrappedObject wrapper = new WrappedObject(bytes);
        parcel.writeNoException();
        ParcelUtil.writeBinder(parcel, wrapper);
        return true;
    }

    public abstract byte[] getCertBytes();
}
