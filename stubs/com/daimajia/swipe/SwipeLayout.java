/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout: a row whose last child (the surface) slides left to show the
 * views behind it. A horizontal swipe to the left opens it, one to the right closes it; listeners hear each change.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Ignored here; in the library, true lets a click on the open surface close it.
     */
    public void setClickToClose(boolean clickToClose) {
    }

    /**
     * Ignored here; the library lays the views behind out according to this mode.
     */
    public void setShowMode(ShowMode mode) {
    }

    /**
     * smooth is ignored and the surface jumps at once, where the library animates when it is true.
     */
    public void open(boolean smooth) {
        if (open) return;
        new ArrayList<>(listeners).forEach(listener -> listener.onStartOpen(this));
        int behind = 0;
        for (int i = 0; i < getChildCount() - 1; i++) behind += getChildAt(i).getWidth();
        getChildAt(getChildCount() - 1).setTranslationX(-behind);
        open = true;
        new ArrayList<>(listeners).forEach(listener -> listener.onOpen(this));
    }

    public void close(boolean smooth) {
        if (!open) return;
        new ArrayList<>(listeners).forEach(listener -> listener.onStartClose(this));
        getChildAt(getChildCount() - 1).setTranslationX(0);
        open = false;
        new ArrayList<>(listeners).forEach(listener -> listener.onClose(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return swipeEnabled && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swipeEnabled) {
            if (event.getX() < downX) open(true);
            else close(true);
        }
        return swipeEnabled;
    }
}
