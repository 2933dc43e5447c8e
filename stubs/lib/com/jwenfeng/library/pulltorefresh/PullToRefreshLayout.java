// Stand-in for the pull-to-refresh library: a FrameLayout around one scrolling child that
// calls refresh() after a pull down at the top and loadMore() after a pull up at the bottom.
// No header, footer or animation is shown.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    /** A pull must be longer than this (in px) to count when released. */
    private static final int THRESHOLD = 50;

    private final int touchSlop;
    private BaseRefreshListener listener;
    private boolean canLoadMore = true;
    private boolean refreshing, loading;
    private float startY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(BaseRefreshListener listener) { this.listener = listener; }
    public void setCanLoadMore(boolean canLoadMore) { this.canLoadMore = canLoadMore; }
    public void finishRefresh() { refreshing = false; }
    public void finishLoadMore() { loading = false; }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 otherwise. */
    private int pull(float dy, float minDistance) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > minDistance && !refreshing && (child == null || !child.canScrollVertically(-1))) {
            return 1;
        }
        if (-dy > minDistance && canLoadMore && !loading
                && (child == null || !child.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) startY = ev.getY();
        // Taken at touch slop, before a scrolling child claims the drag for itself.
        return action == MotionEvent.ACTION_MOVE && pull(ev.getY() - startY, touchSlop) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            int pull = pull(ev.getY() - startY, Math.max(THRESHOLD, touchSlop));
            if (pull == 1) {
                refreshing = true;
                if (listener != null) listener.refresh();
            } else if (pull == -1) {
                loading = true;
                if (listener != null) listener.loadMore();
            }
        }
        return true;
    }
}
