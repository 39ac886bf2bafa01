package unnamed;

/**
 * Receives start, progress and end notifications.
 */
public interface ProgressListener {

    /**
     * Both values are longs, so totals beyond the int range fit.
     */
    void onProgress(long progress, long total);

    void onStart();

    void end();
}
