/*
 * Class initialization only looks up the logger named after LogSource; nothing else happens.
 */
package unnamed;

import java.util.logging.Logger;

public final class LoggerSetup {
    static {
        Logger.getLogger(LogSource.class.getName());
    }
}
