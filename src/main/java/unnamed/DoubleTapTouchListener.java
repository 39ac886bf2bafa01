/*
 * Turns finger lifts (action 1) on a view into taps for a DropdownHelper, flagging whether each
 * tap follows the previous one within 300 ms.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class DoubleTapTouchListener implements View.OnTouchListener {
    public final DropdownHelper handler;

    public DoubleTapTouchListener(DropdownHelper dropdownHelper) {
        this.handler = dropdownHelper;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            long uptimeMillis = SystemClock.uptimeMillis();
            DropdownHelper dropdownHelper = this.handler;
            long j = uptimeMillis - dropdownHelper.lastTapTime;
            // Taps at 1000 and 1200 ms give a gap of 200, so handleTap still sees doubleTapPending
            // true; a negative gap resets it like a slow one.
            if (j < 0 || j > 300) {
                dropdownHelper.doubleTapPending = false;
            }
            dropdownHelper.handleTap();
            dropdownHelper.doubleTapPending = true;
            dropdownHelper.lastTapTime = SystemClock.uptimeMillis();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
