/*
 * Overlay that lets touches pass to its children while the target is closed. While the target is
 * open, it intercepts and consumes every touch, and a single tap closes the target.
 * setCloseableLayout must be called before any touch, since the target is read on each event.
 */
package com.om.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class OpenNoTouchLayout extends FrameLayout {
    private GestureDetector gestureDetector;
    private CloseableLayout target;

    public void setCloseableLayout(CloseableLayout target) {
        this.target = target;
    }

    public OpenNoTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public OpenNoTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenNoTouchLayout(Context context) {
        this(context, null);
    }

    private void init() {

        // The detector reports only single tap-ups; every other gesture yields false.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果关闭状态，则不截断事件，如果打开状态则截断事件
        return target.isClosed() ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target.isClosed()) {
            return super.onTouchEvent(event);
        }
        // A tap closes the target; drags and other events are still consumed without effect.
        if (gestureDetector.onTouchEvent(event)) {
            target.close();
        }

        return true;
    }
}
