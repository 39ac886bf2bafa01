/*
 * Runs a periodic chat refresh for a product details screen. Each run reloads the chat history,
 * marks the messages read and schedules itself again on the fragment's mainHandler, so the loop
 * lasts until the callback is removed or the fragment detaches.
 */
package unnamed;

/**
 * Timed refresh. kind 13 (the only kind built) reloads the chat of a ProductDetailsFragment and
 * marks it read, then posts itself again in 10 s; the fragment removes it in onPause.
 */
public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RefreshRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ProductDetailsFragment fragment = (ProductDetailsFragment) this.target;
        // A fragment that has left its activity is not refreshed and the loop ends.
        if (!fragment.isAdded() || fragment.getContext() == null) {
            return;
        }
        fragment.fetchChatHistory(false, true);
        fragment.markMessagesRead();
        fragment.mainHandler.postDelayed(this, 10000L);
    }
}
