/*
 * Encodes log-source metrics as two fields of a protobuf-style message: the log source under tag 1
 * and the dropped-event count under tag 2. The field specs are built once in the static block and
 * shared through the singleton INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventEncoder implements ValueEncoder {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldSpec LOG_SOURCE_DESCRIPTOR;
    public static final FieldSpec LOG_EVENT_DROPPED_DESCRIPTOR;

    static {
        ProtoTagValue builder1 = new ProtoTagValue(1);
        HashMap properties1 = new HashMap();
        properties1.put(ProtoTag.class, builder1);
        // Each property map is copied and wrapped read-only, so the spec keeps its ProtoTag entry
        // whatever later happens to the local map.
        LOG_SOURCE_DESCRIPTOR = new FieldSpec("logSource", Collections.unmodifiableMap(new HashMap(properties1)));
        ProtoTagValue builder2 = new ProtoTagValue(2);
        HashMap properties2 = new HashMap();
        properties2.put(ProtoTag.class, builder2);
        LOG_EVENT_DROPPED_DESCRIPTOR = new FieldSpec("logEventDropped", Collections.unmodifiableMap(new HashMap(properties2)));
    }

    @Override
    public final void encode(Object source, Object target) throws IOException {
        LogSourceMetrics metrics = (LogSourceMetrics) source;
        EncoderContext context = (EncoderContext) target;
        context.add(LOG_SOURCE_DESCRIPTOR, metrics.logSource);
        context.add(LOG_EVENT_DROPPED_DESCRIPTOR, metrics.droppedEvents);
    }
}
