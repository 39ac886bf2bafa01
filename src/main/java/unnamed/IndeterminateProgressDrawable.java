/*
 * Paints a progress indicator by handing all geometry to a drawing delegate. First the delegate
 * transforms the canvas for the grow fraction and the show/hide animation state. Then the track is
 * filled, either as one full span or in the spaces around and between the active segments, and
 * each segment is filled in its own color. The segments live in indicatorSpec's indicators list,
 * which draw reads in order. setVisibleAnimated resets that spec when the drawable is not running
 * and starts its animator when shown with animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;

import java.util.ArrayList;

public final class IndeterminateProgressDrawable extends ProgressDrawable {

    /**
     * Delegate that does the painting and supplies the intrinsic height; draw and both intrinsic
     * size methods dereference it, so it must be set before use.
     */
    public DrawingDelegate drawingDelegate;

    public IndeterminateProgressDrawable(Context context, IndeterminateSpec indeterminateSpec) {
        super(context, indeterminateSpec);
    }


    /**
     * Holds the ordered ActiveIndicator segments and their animator; the split-track path reads
     * its first and last entries, so the list must not be empty there.
     */
    public IndicatorSpec indicatorSpec;

    @Override
    public final void draw(Canvas canvas) {
        boolean showing;
        boolean hiding;
        // Nothing is drawn for empty bounds, while invisible, or when the canvas clip is empty;
        // getClipBounds also fills clipBounds as a side effect.
        if (this.getBounds().isEmpty() || !this.isVisible() || !canvas.getClipBounds(this.clipBounds)) {
            return;
        }
        if (this.animatorDurationScaleProvider != null) {
            Settings.Global.getFloat(this.context.getContentResolver(), "animator_duration_scale", 1.0f);
        }
        // This save pairs with the restore at the end, undoing whatever adjustCanvas applies.
        canvas.save();
        Renderer renderer = this.drawingDelegate;
        Rect bounds = this.getBounds();
        float growFraction = super.getGrowFraction();
        ValueAnimator valueAnimator = this.showAnimator;
        // Show and hide state are passed as whether each animator is running at this moment; a
        // null animator counts as not running.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            showing = true;
        } else {
            showing = false;
        }
        ValueAnimator valueAnimator2 = this.hideAnimator;
        if (valueAnimator2 != null && valueAnimator2.isRunning()) {
            hiding = true;
        } else {
            hiding = false;
        }
        renderer.adjustCanvas(canvas, bounds, growFraction, showing, hiding);
        IndeterminateSpec spec = this.spec;
        int trackGapSize = spec.trackGapSize;
        int totalAlpha = this.totalAlpha;
        boolean isIndeterminateSpec = spec instanceof IndeterminateSpec;
        // With no track gap and no wave, the track is one fill from 0 to 1 beneath the segments;
        // otherwise the track is drawn only in the spans outside and between segments.
        boolean drawFullTrack = isIndeterminateSpec && trackGapSize == 0 && !spec.hasWavyEffect(false);
        Paint paint = this.paint;
        if (drawFullTrack) {
            this.drawingDelegate.fillTrack(canvas, paint, 0.0f, 1.0f, spec.trackColor, totalAlpha, 0);
        } else if (isIndeterminateSpec) {
            // The track runs from 0 to the first segment's start and from the last segment's end
            // to 1, which relies on the list being ordered by fraction.
            ActiveIndicator firstIndicator = (ActiveIndicator) ((ArrayList) this.indicatorSpec.indicators).get(0);
            ArrayList arrayList = (ArrayList) this.indicatorSpec.indicators;
            ActiveIndicator lastIndicator = (ActiveIndicator) arrayList.get(arrayList.size() - 1);
            DrawingDelegate delegate = this.drawingDelegate;
            if (delegate != null) {
                delegate.fillTrack(canvas, paint, 0.0f, firstIndicator.startFraction, spec.trackColor, totalAlpha, trackGapSize);
                this.drawingDelegate.fillTrack(canvas, paint, lastIndicator.endFraction, 1.0f, spec.trackColor, totalAlpha, trackGapSize);
            } else {
                canvas.save();
                lastIndicator.getClass();
                canvas.rotate(0.0f);
                this.drawingDelegate.fillTrack(canvas, paint, lastIndicator.endFraction, firstIndicator.startFraction + 1.0f, spec.trackColor, totalAlpha, trackGapSize);
                canvas.restore();
            }
        }
        for (int i3 = 0; i3 < ((ArrayList) this.indicatorSpec.indicators).size(); i3++) {
            ActiveIndicator indicator = (ActiveIndicator) ((ArrayList) this.indicatorSpec.indicators).get(i3);
            // Every segment gets the drawable's current phase before drawing, so all of them share
            // one phase.
            indicator.phaseFraction = this.getPhaseFraction();
            DrawingDelegate delegate = this.drawingDelegate;
            int alpha = this.totalAlpha;
            delegate.getClass();
            // The segment's color is combined with totalAlpha through ColorUtils.withAlpha, so
            // fading the drawable fades every segment.
            int color = ColorUtils.withAlpha(indicator.color, alpha);
            delegate.drawingDeterminate = indicator.isDeterminate;
            delegate.fillIndicator(canvas, paint, indicator.startFraction, indicator.endFraction, color, indicator.gapSize, indicator.gapSize, indicator.amplitudeFraction, indicator.phaseFraction, true);
            // From the second segment on, the track between the previous segment's end and this
            // segment's start is filled, unless the full track was already drawn.
            if (i3 > 0 && !drawFullTrack && isIndeterminateSpec) {
                ActiveIndicator previousIndicator = (ActiveIndicator) ((ArrayList) this.indicatorSpec.indicators).get(i3 - 1);
                this.drawingDelegate.fillTrack(canvas, paint, previousIndicator.endFraction, indicator.startFraction, spec.trackColor, totalAlpha, trackGapSize);
            }
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.drawingDelegate.getPreferredHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        this.drawingDelegate.getClass();
        // A width of -1 tells Drawable users there is no intrinsic width, so the drawable takes
        // the width of its bounds.
        return -1;
    }

    @Override
    public final boolean setVisibleAnimated(boolean visible, boolean restart, boolean animate) {
        boolean changed = super.setVisibleAnimated(visible, restart, animate);
        if (this.animatorDurationScaleProvider != null) {
            Settings.Global.getFloat(this.context.getContentResolver(), "animator_duration_scale", 1.0f);
        }
        // Once the base class reports the drawable as not running, the segment spec is reset.
        if (!isRunning()) {
            this.indicatorSpec.reset();
        }
        // The segment animator starts only when becoming visible with animation requested; the
        // base class's result is returned unchanged.
        if (visible && animate) {
            this.indicatorSpec.startAnimator();
        }
        return changed;
    }
}
