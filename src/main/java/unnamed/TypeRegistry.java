/*
 * Builds one shared EncoderRegistry when the class loads. The primary map gets seven entries:
 * TypeRegistry and six Payload classes, each mapped to its encoder's INSTANCE. The secondary map
 * stays empty. DefaultEncoders.fallback and 22 are passed with both maps.
 */
package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry {
    public static final EncoderRegistry registry;

    static {
        HashMap encoders = new HashMap();
        HashMap secondaryEncoders = new HashMap();
        FallbackEncoder fallbackEncoder = DefaultEncoders.fallback;
        Class<?> cls = TypeRegistry.class;
        encoders.put(cls, TypeRegistryEncoder.INSTANCE);
        secondaryEncoders.remove(cls);
        encoders.put(PayloadRecord.class, PayloadRecordEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadRecord.class);
        encoders.put(PayloadHeader.class, PayloadHeaderEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadHeader.class);
        encoders.put(PayloadEntry.class, PayloadEntryEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadEntry.class);
        encoders.put(PayloadEvent.class, PayloadEventEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadEvent.class);
        encoders.put(PayloadContext.class, PayloadContextEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadContext.class);
        encoders.put(PayloadStatus.class, PayloadStatusEncoder.INSTANCE);
        secondaryEncoders.remove(PayloadStatus.class);
        // Both maps are copied into new HashMaps before the registry is built.
        registry = new EncoderRegistry(new HashMap(encoders), new HashMap(secondaryEncoders), fallbackEncoder, 22);
    }
}
