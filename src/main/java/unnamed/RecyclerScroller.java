/*
 * Adapts a RecyclerView to Progressive. accepts sends a float to one velocity argument of H,
 * chosen by r.e() or r.d(), after calling n0(). getProgress returns the matching g0 or f0 field
 * negated. reset calls n0().
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScroller implements Progressive {
    public final RecyclerView recyclerView;

    public RecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override // unnamed.Progressive
    public final boolean accepts(float f) {
        int velocityX;
        int velocityY;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.r.e()) {
            // The cast truncates toward zero: 2.9 gives 2, and -0.5 gives 0. Zero returns false at
            // 520 without calling n0().
            velocityY = (int) f;
            velocityX = 0;
        } else if (recyclerView.r.d()) {
            velocityY = 0;
            velocityX = (int) f;
        } else {
            velocityX = 0;
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        recyclerView.n0();
        return recyclerView.H(velocityX, velocityY, 0, Integer.MAX_VALUE);
    }

    @Override // unnamed.Progressive
    public final float getProgress() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.r.e()) {
            // The stored value is returned with its sign flipped; neither check holding gives 0.
            return -recyclerView.g0;
        }
        if (recyclerView.r.d()) {
            return -recyclerView.f0;
        }
        return 0.0f;
    }

    @Override // unnamed.Progressive
    public final void reset() {
        recyclerView.n0();
    }
}
