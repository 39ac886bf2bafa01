package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Implementations get both states, the window and the animating view, with the flags as given.
 */
public interface WindowTransitionListener {
    /**
     * Called with two states, the window and a view, plus two flags.
     */
    void onWindowTransition(
            final TransitionState fromState,
            final TransitionState toState,
            final Window window,
            final View animatingView,
            final boolean willChangeState,
            final boolean backward);
}
