// Stand-in for the support-v4 library's DrawerLayout. The library is served only as an AAR, which
// a plain javac/Maven class path cannot use, so this small layout of our own keeps
// child 0 as the content and child 1 as the drawer, hidden (GONE) until opened; a tap outside the
// open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private android.support.v4.app.ActionBarDrawerToggle listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The library picks drawers by layout_gravity, not by child index, and keeps closed ones
        // laid out off-screen rather than GONE.
        if (indexOfChild(child) == 1) {
            child.setVisibility(View.GONE);
        }
    }

    public void setDrawerListener(android.support.v4.app.ActionBarDrawerToggle drawerListener) {
        listener = drawerListener;
    }

    public void openDrawer(View drawer) {
        if (isDrawerOpen(drawer)) {
            return;
        }
        // The drawer shows at once, without the library's slide animation, and no slide or
        // state-change callbacks follow.
        drawer.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDrawerOpened();
        }
    }

    public void closeDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) {
            return;
        }
        drawer.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDrawerClosed();
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getParent() == this && drawer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getChildCount() > 1) {
            View drawer = getChildAt(1);
            if (isDrawerOpen(drawer)) {
                Rect bounds = new Rect();
                drawer.getHitRect(bounds);
                if (!bounds.contains((int) ev.getX(), (int) ev.getY())) {
                    closeDrawer(drawer);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
