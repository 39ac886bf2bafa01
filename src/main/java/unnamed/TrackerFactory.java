/*
 * ConstraintTracker built from an AppState, plus one shared static DataSink.
 */
package unnamed;

public final class TrackerFactory extends ConstraintTracker {
    public static final DataSink DEFAULT_FACTORY = new DataSink();

    public TrackerFactory(AppState appState) {
        super(appState);
    }
}
