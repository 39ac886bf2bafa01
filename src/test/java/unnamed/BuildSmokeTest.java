package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs a first-commit class on the Android framework under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void insetDrawableReportsNoMinimumSizeOrPadding() {
        ZeroMinInsetDrawable drawable = new ZeroMinInsetDrawable(new ColorDrawable(0xff000000), 4, 4, 4, 4);
        assertEquals(-1, drawable.getMinimumWidth());
        assertEquals(-1, drawable.getMinimumHeight());
        assertFalse(drawable.getPadding(new Rect()));
    }
}
