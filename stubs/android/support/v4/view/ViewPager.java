// Stand-in for the support-v4 library's ViewPager and its OnPageChangeListener. The library is
// served only as an AAR, which a plain javac/Maven class path cannot use, so this small pager of
// our own shows one page of its PagerAdapter at a time, fills itself with it, and moves one page on
// a horizontal swipe.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Only the current page ever exists here, while the library also keeps neighbouring pages
 * instantiated (one on each side by default).
 */
public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private Object currentPage;
    private final int touchSlop;
    private float downX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null && currentPage != null) {
            adapter.destroyItem(this, currentPage);
        }
        currentPage = null;
        adapter = newAdapter;
        if (adapter != null && adapter.getCount() > 0) {
            currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
            currentPage = adapter.instantiateItem(this, currentItem);
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageListener) {
        listener = pageListener;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            // Remembered for the next setAdapter, whereas the library ignores this call while
            // there are no pages.
            currentItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && currentPage != null) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, currentPage);
        }
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        requestLayout();
        if (listener != null) {
            // Only onPageSelected is ever called here. The library also reports onPageScrolled,
            // with a third pixel-offset argument, and onPageScrollStateChanged while pages move.
            listener.onPageSelected(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (dx < -touchSlop) {
                    setCurrentItem(currentItem + 1);
                } else if (dx > touchSlop) {
                    setCurrentItem(currentItem - 1);
                }
                return true;
            default:
                return true;
        }
    }

    /** Page change callbacks, in the forms PagerChangeListener implements. */
    public interface OnPageChangeListener {
        /** Page scrolled: position and offset. */
        void onPageScrolled(int position, float positionOffset);

        /** Page selected. */
        void onPageSelected(int position);

        /** Scroll state changed. */
        void onPageScrollStateChanged(int state);
    }
}
