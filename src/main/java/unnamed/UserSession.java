package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Adds nothing to BaseWorkRequest; it only forwards the id, spec and tags.
 */
public final class UserSession extends androidx.work.WorkRequest {
    public UserSession(UUID id, androidx.work.impl.model.WorkSpec workSpec, LinkedHashSet tags) {
        super(id,workSpec,tags);
    }

}
