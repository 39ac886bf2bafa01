/*
 * Callback with reset and handleData taking a frame header, offset, input and length.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public interface StreamCallbacks {
    void reset();
    boolean handleData(FrameHeader header, long offset, ByteArrayInputStream input, Long length);
}
