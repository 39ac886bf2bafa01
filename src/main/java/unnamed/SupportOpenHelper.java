/*
 * Declares a closeable helper that exposes a SQLite database, its name and write-ahead logging
 * control.
 */
package unnamed;

import java.io.Closeable;

public interface SupportOpenHelper extends Closeable {
    androidx.sqlite.db.SupportSQLiteDatabase getDatabase();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
