/*
 * Holds the default channel buffer size, read once at class load from a system property via
 * SystemPropertyReader.readLong with 64, 1 and 2147483646.
 */
package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int defaultBuffer = ((int) SystemPropertyReader.readLong("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646));
}
