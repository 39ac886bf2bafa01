/*
 * Reads lines of text from a file stream through an 8 KB buffer, splitting at line feed bytes and
 * decoding each line with the single charset the constructor accepts. readLine and close both lock
 * on the stream, and a null buffer marks the reader as closed. Input that ends before a line feed
 * raises EOFException, so a final line without a terminator is never returned.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    public final Charset charset;
    public final FileInputStream input;
    public byte[] buffer;
    public int readPos;
    public int readEnd;

    public LineReader(FileInputStream raw, Charset charset) {
        if (charset == null) {
            throw null;
        }
        // Only the charset equal to CharsetConstants.ENCODING is accepted, and any other is
        // rejected before any field is set.
        if (!charset.equals(CharsetConstants.ENCODING)) {
            Logger2.reject("Unsupported encoding");
            throw null;
        }
        this.input = raw;
        this.charset = charset;
        byte[] arrby = new byte[8192];
        this.buffer = arrby;
    }

    @Override
    public void close() throws IOException {
        FileInputStream inputStream = this.input;
        synchronized (inputStream) {
            // Calling close twice does no harm, because the second call sees the null buffer and
            // does not close the stream again.
            if (this.buffer != null) {
                this.buffer = null;
                this.input.close();
            }
            return;
        }
    }

    public String readLine() throws IOException {
        FileInputStream inputStream = this.input;
        synchronized (inputStream) {
            byte[] buffer = this.buffer;
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // The buffer is refilled only once every buffered byte has been used. Each line
            // returned leaves readPos just past its line feed.
            if (this.readPos >= this.readEnd) {
                int read = this.input.read(buffer, 0, buffer.length);
                if (read == -1) {
                    throw new EOFException();
                }
                this.readPos = 0;
                this.readEnd = read;
            }
            for (int pos = this.readPos; pos != this.readEnd; pos++) {
                byte[] bytes = this.buffer;
                if (bytes[pos] == 10) {
                    int start = this.readPos;
                    int end;
                    // Drop a carriage return that precedes the line feed
                    if (pos != start) {
                        end = pos - 1;
                        if (bytes[end] != 13) {
                            end = pos;
                        }
                    } else {
                        end = pos;
                    }
                    // Example: bytes "ab\r\n" from readPos 0 put the line feed at 3 and a carriage
                    // return at 2, so end is 2 and the line is "ab". readPos then moves to 4.
                    String line = new String(bytes, start, end - start, this.charset.name());
                    pos++;
                    this.readPos = pos;
                    return line;
                }
            }
            // The line continues past the buffered data; collect it chunk by chunk
            ByteBufferWriter writer = new ByteBufferWriter(this, this.readEnd - this.readPos + 80);
            while (true) {
                int start = this.readPos;
                writer.write(this.buffer, start, this.readEnd - start);
                // readEnd is set to -1 before the read. If the read throws, the next call sees
                // readPos >= readEnd and refills instead of copying the same bytes again.
                this.readEnd = -1;
                int read = this.input.read(this.buffer, 0, this.buffer.length);
                if (read == -1) {
                    throw new EOFException();
                }
                this.readPos = 0;
                this.readEnd = read;
                for (int pos = 0; pos != this.readEnd; pos++) {
                    byte[] bytes = this.buffer;
                    if (bytes[pos] == 10) {
                        int lineStart = this.readPos;
                        if (pos != lineStart) {
                            writer.write(bytes, lineStart, pos - lineStart);
                        }
                        pos++;
                        this.readPos = pos;
                        // The returned line joins every chunk written, and readPos is left after
                        // the line feed for the next call.
                        return writer.toString();
                    }
                }
            }
        }
    }
}
