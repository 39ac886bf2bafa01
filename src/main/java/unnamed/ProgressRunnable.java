/*
 * Carries out the delayed show (action 0) or the hide (any other action) of a progress bar that
 * keeps its own timing fields. Showing records the start time when a show delay is set and makes
 * the bar visible. Hiding asks the current drawable to animate out, hides the bar only if neither
 * of its drawables is still visible, and resets the start time to -1.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

public final class ProgressRunnable implements Runnable
{
	public final int action;
	public final DelayedProgressBar progressBar;
	public ProgressRunnable(DelayedProgressBar progressBar, int action) {
		this.action = action;
		this.progressBar = progressBar;
	}
	@Override
	public void run() {
		final DelayedProgressBar progressBar = this.progressBar;
		switch (action) {
			case 0:
				// The start time is recorded only when a show delay is configured.
				if (progressBar.delayMillis > 0) {
					progressBar.startTimeMillis = SystemClock.uptimeMillis();
				}
				progressBar.setVisibility(View.VISIBLE);
				break;
			default:
				((ProgressDrawable)progressBar.getCurrentDrawable()).applyVisibility(false, false, true);
				final Drawable progressDrawable = progressBar.getProgressDrawable();
				if (progressDrawable == null || !progressDrawable.isVisible()) {
					final Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
					if (indeterminateDrawable == null || !indeterminateDrawable.isVisible()) {
						// INVISIBLE rather than GONE, so the bar keeps its place in the layout.
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
				// -1 clears the recorded show time once the bar is hidden.
				progressBar.startTimeMillis = -1;
				break;
		}
	}

	/**
	 * Material's BaseProgressIndicator keeps its show delay, show time and delayed show/hide
	 * runnables private; this holds just what the two actions (and DispatchRunnable kind 2) read.
	 */
	public abstract static class DelayedProgressBar extends ProgressBar {
		public ProgressRunnable showRunnable, hideRunnable;
		public long delayMillis, startTimeMillis, minHideDelay;
		public DelayedProgressBar(Context context) { super(context); }
	}

	/** Material's DrawableWithAnimatedVisibilityChange, which is package-private there. */
	public interface ProgressDrawable {
		boolean applyVisibility(boolean visible, boolean restart, boolean animate);
	}
}
