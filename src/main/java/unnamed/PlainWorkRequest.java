/*
 * A concrete WorkRequest that passes its id, WorkSpec and ordered tag set straight to the
 * superclass.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Adds nothing to WorkRequest; it only forwards the id, spec and tags.
 */
public final class PlainWorkRequest extends androidx.work.WorkRequest {
    public PlainWorkRequest(UUID id, androidx.work.impl.model.WorkSpec workSpec, LinkedHashSet tags) {
        super(id,workSpec,tags);
    }

}
