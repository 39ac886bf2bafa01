package unnamed;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * Action 0 shows the bar, recording the start time only when a delay is set. Any other action
 * hides the drawable, hides the bar unless a drawable is still visible, and resets startTimeMillis
 * to -1.
 */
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
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
				progressBar.startTimeMillis = -1;
				break;
		}
	}
}
