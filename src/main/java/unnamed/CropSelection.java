/*
 * Holds a crop rectangle with outer bounds and clamp limits, and answers geometric questions about
 * it. Each clamp getter compares its stored limit with the bound divided by the scale on that axis
 * and returns whichever lies further inside. getTouchHandle divides the rectangle into a 3x3 grid.
 * getRectCopy hands out a copy held in one shared scratch rectangle.
 */
package unnamed;

import android.graphics.RectF;

public final class CropSelection {

    public final RectF rect = new RectF();
    /**
     * Reused by every getRectCopy call, so a returned copy is overwritten by the next call.
     */
    public final RectF scratchRect = new RectF();

    /**
     * These divide the bounds in the clamp getters. A zero scale makes the divided bound infinite
     * or NaN.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;

    public float leftBound;
    public float topBound;
    public float rightBound;
    public float bottomBound;
    public float clampLeft;
    public float clampTop;
    public float clampRight;
    public float clampBottom;

    /**
     * Returns the larger of the two axis gaps; for (0,0) and (3,-5) the result is 5.
     */
    public static float chebyshevDistance(float x1, float y1, float x2, float y2) {
        return Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2));
    }

    /**
     * Strict comparisons, so a point lying exactly on an edge counts as outside.
     */
    public static boolean isInsideExclusive(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    public final float getClampBottom() {
        float clampBottom = this.clampBottom;

        // Example: bottomBound 800 with scaleY 2 gives 400, so a clampBottom of 450 returns 400
        // and 300 returns 300.
        float bound = this.bottomBound / scaleY;

        if (clampBottom > bound) {
            return bound;
        } else {
            return clampBottom;
        }
    }

    public final float getClampRight() {
        float clampRight = this.clampRight;

        float bound = this.rightBound / scaleX;

        if (clampRight > bound) {
            return bound;
        } else {
            return clampRight;
        }
    }

    public final float getClampTop() {
        float clampTop = this.clampTop;

        float bound = this.topBound / scaleY;

        // Left and top are lower limits, so these getters keep the larger value, while right and
        // bottom keep the smaller.
        if (clampTop < bound) {
            return bound;
        } else {
            return clampTop;
        }
    }

    public final float getClampLeft() {
        float clampLeft = this.clampLeft;

        float bound = this.leftBound / scaleX;

        if (clampLeft < bound) {
            return bound;
        } else {
            return clampLeft;
        }
    }

    // The outer sixth of each side counts as an edge or corner handle; the middle is the center area.
    public final int getTouchHandle(float x, float y, boolean includeCenter) {
        RectF cropRect = this.rect;
        float oneSixthWidth = cropRect.width() / 6f;
        float left = cropRect.left;
        float right = left + oneSixthWidth * 5f;
        float oneSixthHeight = cropRect.height() / 6f;
        float top = cropRect.top;
        float top2 = top + oneSixthHeight;
        float bottom = top + oneSixthHeight * 5f;

        // Codes: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 left, 6 top, 7 right, 8
        // bottom, and 9 for the center, or 0 when includeCenter is false. Example: a rect spanning
        // 0 to 600 by 0 to 300 has bands of 100 and 50, so (300,150) is the center. Points outside
        // the rectangle still map to the nearest outer band.
        if (x < left + oneSixthWidth) {
            if (y < top2) {
                return 1;
            } else if (y < bottom) {
                return 5;
            } else {
                return 3;
            }
        } else if (x < right) {
            if (y < top2) {
                return 6;
            } else if (y < bottom) {
                return includeCenter ? 9 : 0;
            } else {
                return 8;
            }
        } else if (y < top2) {
            return 2;
        } else if (y < bottom) {
            return 7;
        } else {
            return 4;
        }
    }

    public final RectF getRectCopy() {
        RectF rect = this.rect;
        RectF copy = this.scratchRect;
        copy.set(rect);
        return copy;
    }
}
