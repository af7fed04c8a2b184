/*
 * Checks two Utils helpers: dp-to-pixel conversion, and a view's offset summed up to the
 * activity's content view.
 */
package com.ixvevio.android.extensions.progress;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dpToPxScalesByDensityAndTruncates() {
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi has density 1.5, so 7 dp is 10.5 px, and the expected 10 shows the fraction is
        // dropped.
        assertEquals(10, Utils.dpToPx(7f, RuntimeEnvironment.getApplication().getResources()));
    }

    @Test
    public void relativeTopAndLeftSumUpToTheContentView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout outer = new FrameLayout(activity);
        View inner = new View(activity);
        outer.addView(inner);
        activity.setContentView(outer);
        View content = activity.findViewById(android.R.id.content);
        // Each view is laid out by hand, and the content view's own offset (top 2, left 1) is part
        // of the expected sums.
        content.layout(1, 2, 301, 402);
        outer.layout(10, 20, 210, 220);
        inner.layout(3, 4, 53, 54);

        assertEquals(2 + 20 + 4, Utils.getRelativeTop(inner));
        assertEquals(1 + 10 + 3, Utils.getRelativeLeft(inner));
    }
}
