/*
 * Header parsing calls these in sequence on one stream; the reads throw EOFException when data
 * runs out, and readFully and skip return counts.
 */
package unnamed;

import java.io.EOFException;

/**
 * Reads image header bytes from a stream, as Glide's header parser does (its reader interface is
 * private to Glide).
 */
public interface BufferReader {
    short readUnsignedByte() throws EOFException;

    int readUnsignedShort() throws EOFException;

    int readFully(int length, byte[] buffer) throws EOFException;

    long skip(long count);
}
