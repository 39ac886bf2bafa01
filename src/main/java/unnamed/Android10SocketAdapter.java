/*
 * Socket adapter for TLS application-protocol (ALPN) negotiation through the platform SSL classes
 * of API 29 and later. b tells whether the SDK level allows it, and c whether a socket is one the
 * platform SSLSockets accepts. d writes the protocol list into the socket's parameters, and a
 * reads back the protocol the handshake chose.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class Android10SocketAdapter implements y81 {
    @Override
    public final void d(SSLSocket sSLSocket, String str, List list) throws IOException {
        // A null list throws NullPointerException here, before the socket is touched.
        list.getClass();
        try {
            k0.q(sSLSocket);
            // getSSLParameters returns a copy, so the protocols only take effect once it is set
            // back.
            SSLParameters sslParameters = sSLSocket.getSSLParameters();
            PlatformHolder platformHolder = PlatformHolder.a;
            sslParameters.setApplicationProtocols((String[]) d10.n(list).toArray(new String[0]));
            sSLSocket.setSSLParameters(sslParameters);
        } catch (IllegalArgumentException e) {
            // An argument error while setting the parameters surfaces as the IOException the
            // method declares, with the original as its cause.
            throw new IOException("Android internal error", e);
        }
    }

    @Override
    public final String a(SSLSocket sSLSocket) {
        try {
            String applicationProtocol = sSLSocket.getApplicationProtocol();
            if (applicationProtocol != null) {
                // An empty string, like null or an unsupported call, is reported as no negotiated
                // protocol.
                if (!applicationProtocol.equals("")) {
                    return applicationProtocol;
                }
            }
            return null;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }

    @Override
    public final boolean b() {
        PlatformHolder platformHolder = PlatformHolder.a;
        // SSLSockets exists only from API 29, so c must not be used below it.
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean c(SSLSocket sSLSocket) {
        // SSLSockets answers true only for sockets created by the platform's own provider.
        return SSLSockets.isSupportedSocket(sSLSocket);
    }
}
