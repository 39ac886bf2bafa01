/*
 * One frame of an animated zoom on a ZoomView. Each run turns the time since construction into
 * interpolated progress and derives a scale between startValue and endValue. It divides that scale
 * by the current one to get a relative factor for the gesture listener at the focus point, and
 * keeps reposting itself until progress reaches 1.
 */
package unnamed;

public final class ScaleAnimationTask implements Runnable {
    public final ZoomView owner;
    public final float targetX;
    public final float targetY;
    public final long startTime;
    public final float startValue;
    public final float endValue;

    public ScaleAnimationTask(ZoomView owner, float startValue, float endValue, float targetX, float targetY) {
        this.owner = owner;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startTime = System.currentTimeMillis();
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final void run() {
        float elapsed = 1.0f * (System.currentTimeMillis() - this.startTime);
        ZoomView zoomView = this.owner;
        // Progress is clamped to 1, so with a zoomDuration of 200 and 300 ms elapsed,
        // normalizedTime is 1 rather than 1.5.
        float normalizedTime = Math.min(1.0f, elapsed / zoomView.zoomDuration);
        float interpolatedProgress = zoomView.interpolator.getInterpolation(normalizedTime);

        // Value is interpolated from this.startValue to this.endValue
        // then divided by the current scale,
        // giving a multiplicative factor for the current view scale.
        float relativeZoomFactorIncrement = (StringUtils.interpolate(this.endValue, this.startValue, interpolatedProgress, this.startValue)) / zoomView.getScale();

        zoomView.gestureListener.onScale(relativeZoomFactorIncrement, this.targetX, this.targetY);

        // startTime is fixed at construction, so each reposted run of this same instance keeps one
        // timeline.
        if (interpolatedProgress < 1.0f) {
            zoomView.imageView.postOnAnimation(this);
        }
    }
}
