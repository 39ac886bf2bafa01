/*
 * Certificate key whose parent receives a copy of the first 25 bytes, while getCertBytes returns
 * the full array as passed in.
 */
package unnamed;

import java.util.Arrays;

public final class FixedBytesKey extends GoogleCertificate {
    public final byte[] selfBytes;

    public FixedBytesKey(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.selfBytes = bytes;
    }

    @Override
    public final byte[] getCertBytes() {
        return this.selfBytes;
    }
}
