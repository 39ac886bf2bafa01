/*
 * Finishes a caption swap animation on a CaptionController. At start the incoming label becomes
 * visible but fully transparent, leaving the animator to bring it in; at end the controller
 * records finalState as the shown caption and drops its animator reference, the outgoing label is
 * hidden, and the incoming label's offset and opacity are reset so it ends fully shown at its
 * resting place.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TextSwitchAnimatorListener extends AnimatorListenerAdapter {
    public final int finalState;
    public final CaptionController owner;
    public final TextView outgoingView;
    public final int mode;
    public final TextView incomingView;

    public TextSwitchAnimatorListener(CaptionController indicatorTextViewGroup, int tempState, TextView currentLabel, int mode, TextView nextLabel) {
        owner = indicatorTextViewGroup;
        finalState = tempState;
        outgoingView = currentLabel;
        this.mode = mode;
        incomingView = nextLabel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.displayedCaption = finalState;
        owner.captionAnimator = null;
        TextView currentLabel = outgoingView;
        if (currentLabel != null) {
            currentLabel.setVisibility(View.INVISIBLE);
            // With mode 1 the error view's text is cleared as well, only when an outgoing label
            // existed.
            if (mode == 1 && owner.errorView != null) {
                owner.errorView.setText(null);
            }
        }
        TextView nextLabel = incomingView;
        if (nextLabel != null) {
            nextLabel.setTranslationY(0.0f);
            nextLabel.setAlpha(1.0f);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        TextView nextLabel = incomingView;
        if (nextLabel != null) {
            nextLabel.setVisibility(View.VISIBLE);
            nextLabel.setAlpha(0.0f);
        }
    }
}
