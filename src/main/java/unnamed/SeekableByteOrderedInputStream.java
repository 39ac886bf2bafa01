/*
 * Byte-ordered input stream that can move to an absolute offset. Each constructor marks the
 * underlying stream with an Integer.MAX_VALUE read limit, so reset returns to the beginning.
 * skipTo rewinds when the target lies behind the current position and otherwise skips only the
 * gap. Checked exceptions are rethrown unchecked.
 */
package unnamed;

import java.io.InputStream;

public final class SeekableByteOrderedInputStream extends ByteOrderedInputStream {
    public SeekableByteOrderedInputStream(byte[] bytes) {
        super(bytes);
        this.stream.mark(Integer.MAX_VALUE);
    }

    public final void skipTo(long target) {
        try {
            int position = this.position;
            // Example: at position 10, skipTo(4) resets to 0 and skips 4, while skipTo(15) skips
            // 5. The target is cast to int.
            if (position > target) {
                this.position = 0;
                this.stream.reset();
            } else {
                target -= (long) position;
            }
            skipFully((int) target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SeekableByteOrderedInputStream(InputStream inputStream) {
        super(inputStream);
        // Seeking backwards needs reset, so a stream without mark support is rejected here.
        if (inputStream.markSupported()) {
            this.stream.mark(Integer.MAX_VALUE);
        } else {
            Logger2.raise("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
