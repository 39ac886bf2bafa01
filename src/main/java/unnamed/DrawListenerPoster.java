/*
 * On every draw pass of the view it listens to, posts a kind 9 TaskRunnable built on itself to the
 * main handler, so that work runs after the draw rather than inside it.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DrawListenerPoster implements ViewTreeObserver.OnDrawListener {
    public final DefaultConnectivityMonitor monitor;
    public final View view;

    public DrawListenerPoster(DefaultConnectivityMonitor m, View v) {
        this.monitor = m;
        this.view = v;
    }

    @Override
    public final void onDraw() {
        TaskRunnable loadTask = new TaskRunnable(this, 9, this);
        ColorUtils.getMainHandler().post(loadTask);
    }
}
