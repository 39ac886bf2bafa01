package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Adds nothing to BaseWorkRequest; it only forwards the id, spec and tags.
 */
public final class UserSession extends BaseWorkRequest {
    public UserSession(UUID id, WorkSpecData workSpec, LinkedHashSet tags) {
        super(id,workSpec,tags);
    }

}
