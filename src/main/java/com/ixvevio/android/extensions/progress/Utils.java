package com.ixvevio.android.extensions.progress;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Miscellaneous helper methods
 */
public class Utils {

    /**
     * Convert a dp value into an adjusted value
     *
     * @param dp        The value to be calculated and converted
     * @param resources The application resources
     * @return The calculated and converted value
     */
    public static int dpToPx(float dp, Resources resources) {
        // Scales by screen density, e.g. 10 dp at density 2.0 gives 20.0 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());

        // The cast truncates toward zero, so 10.7 px becomes 10.
        return (int) px;
    }

    /**
     * Returns the top of the view relative to the content view
     *
     * @param myView The view to calculate the top value from
     * @return The relative top value
     */
    public static int getRelativeTop(View myView) {
        // The view must sit inside the content view; each level adds its top within its parent.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Returns the left of the view relative to the content view
     *
     * @param myView The view to calculate the left value from
     * @return The relative left value
     */
    public static int getRelativeLeft(View myView) {
        // Same walk as getRelativeTop, summing left offsets up to the content view.
        if (myView.getId() == android.R.id.content) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }
    }
}
