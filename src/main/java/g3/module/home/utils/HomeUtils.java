/*
 * Sizing helpers: whole-screen metrics from the system resources, dp-to-pixel conversion with the
 * given context's density, and direct pixel resizing of a view.
 */
package g3.module.home.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** Screen size and view sizing helpers (Java, as callers use both getDisplayMetrics() and .displayMetrics). */
public class HomeUtils {
    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public float dpToPx(float dp, Context context) {
        // Multiplies dp by the context's density, so 16 dp at density 2.75 gives 44 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void resizeViewByPixel(View view, int width, int height) {
        // The view must already have layout params; the same object is edited and set back, which
        // requests a new layout with the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
