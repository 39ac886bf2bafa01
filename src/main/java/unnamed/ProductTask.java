/*
 * A Runnable that moves the details screen to its chat area. Because it runs after being posted,
 * chatSectionLayout has been laid out and getTop returns a real offset rather than 0.
 */
package unnamed;

import android.view.View;

/**
 * Posted on the product details content once the product is shown. kind 1 (the only kind built)
 * opens the chat: it scrolls down to the chat section and puts the cursor in the message field.
 */
public final class ProductTask implements Runnable {
    public final ProductDetailsFragment fragment;
    public final int kind;

    public ProductTask(ProductDetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProductDetailsFragment fragment = this.fragment;
        // The task may run after the screen has gone away, so a detached fragment or any missing
        // view makes the run a no-op.
        if (!fragment.isAdded() || fragment.scrollView == null || fragment.chatSectionLayout == null) {
            return;
        }
        fragment.scrollView.smoothScrollTo(0, fragment.chatSectionLayout.getTop());
        // The cursor moves to the input only when the chat box is visible, so a hidden box never
        // takes focus. kind is not read.
        if (fragment.chatMessageInput != null && fragment.chatBoxLayout != null
                && fragment.chatBoxLayout.getVisibility() == View.VISIBLE) {
            fragment.chatMessageInput.requestFocus();
        }
    }
}
