/*
 * Runnable that carries one show or hide request for MyStoreFragment's upload status, run on the
 * UI thread so the image thread never touches views.
 */
package unnamed;

/**
 * Shows (show true, with the message) or hides the upload status bar of MyStoreFragment. Posted to
 * the UI thread, since the image work that needs it runs on its own thread.
 */
public final class ShowProgressTask implements Runnable {
    public final MyStoreFragment fragment;
    public final String message;
    public final boolean show;

    public ShowProgressTask(MyStoreFragment fragment, String message, boolean show) {
        this.fragment = fragment;
        this.message = message;
        this.show = show;
    }

    @Override
    public void run() {
        // When hiding, message is ignored and may be null.
        if (show) {
            fragment.showUploadStatus(message);
        } else {
            fragment.hideUploadStatus();
        }
    }
}
