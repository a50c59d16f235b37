// Stand-in for the appcompat-v7 library's LinearLayoutCompat. The library is served only as an
// AAR, which a plain javac/Maven class path cannot use, so this is a plain LinearLayout with the
// constructors and nested LayoutParams MenuItemView uses.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The library class extends ViewGroup directly, not LinearLayout, so instanceof LinearLayout holds
 * only here.
 */
public class LinearLayoutCompat extends LinearLayout {
    public LinearLayoutCompat(Context context) {
        super(context);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
