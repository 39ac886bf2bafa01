/*
 * Writes one value to an EncodingSink as a string or a boolean, depending on the type chosen at
 * construction.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements EncodingWriter {
    // 0 writes a string, any other value writes a boolean
    public final int type;

    public ValueWriter(int type) {
        this.type = type;
    }

    @Override
    public final void write(Object object, Object object2) throws IOException {
        // Any type other than 0 takes the boolean path; a value of the wrong class fails with
        // ClassCastException at its cast.
        switch (type) {
            case 0: {
                ((EncodingSink) object2).addString((String) object);
                return;
            }
        }
        EncodingSink sink = (EncodingSink) object2;
        sink.addBoolean((Boolean) object);
    }
}
