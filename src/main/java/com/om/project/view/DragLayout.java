/*
 * A two-panel sliding drawer in which the first child is the main content and the second is a menu
 * beneath it. A ViewDragHelper moves the main panel horizontally between 0 and the menu's width.
 * The resulting fraction drives a scale, slide and fade animation and the onDragging callback. On
 * release, fling speed or the halfway point picks open or close, and the helper settles there
 * through computeScroll. When the drag becomes idle at either end, onOpen reports the final state.
 */
package com.om.project.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends FrameLayout implements CloseableLayout {

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Receives the final open state once a drag settles, and the 0-to-1 open fraction on every
     * position change.
     */
    public interface OnDragLayoutStateChangedListener {
        //当打开状态改变时调用
        void onOpen(boolean open);

        //当拖拽时调用
        void onDragging(float fract);
    }

    private OnDragLayoutStateChangedListener odlscl;

    public void setOnDragLayoutStateChangedListener(OnDragLayoutStateChangedListener odlscl) {
        this.odlscl = odlscl;
    }

    private ViewDragHelper draghelper;
    private View leftMenu;
    private View mainLayout;

    private FloatEvaluator floatEvaluator;

    /**
     * Main panel scale when fully open; it shrinks from 1 to this value as the drawer opens.
     */
    private static final float MIN_SCALE_MAIN = 0.8f;

    /**
     * Fling threshold in pixels per second, compared with release velocity; a density of 2 gives
     * 320.
     */
    private int criticalVel;

    /**
     * When false, this layout stops intercepting, so children receive the gestures instead.
     */
    boolean allowInterceptTouchEvent = true;

    private void init() {

        draghelper = ViewDragHelper.create(this, callback);

        floatEvaluator = new FloatEvaluator();

        //判定快速滑动速度的临界值
        float density = getResources().getDisplayMetrics().density;
        criticalVel = (int) (160 * density);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.w("一 onInterceptTouchEvent", " ");
        // && binds tighter than ||, so when interception is disallowed the result falls back to
        // the FrameLayout default.
        return allowInterceptTouchEvent && draghelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    
    
    public void setAllowInterceptTouchEvent(boolean allowInterceptTouchEvent) {
        this.allowInterceptTouchEvent = allowInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("1 onTouchEvent", " ");
        try {
            // Exceptions thrown by the helper are swallowed here.
            draghelper.processTouchEvent(event);
        } catch (Exception e) {
            //忽略异常
        }

        // Returning true claims the gesture, so later MOVE and UP events still reach the helper.
        return true;

    }

    /**
     * Maps the open fraction to visuals. With leftWidth 600 and fract 0.5, main scales to 0.9, the
     * menu to 0.75, the menu shifts by -150 and its alpha is 0.5.
     */
    private void dispatchAnimator(float fract) {

        // 主面板
        ViewHelper.setPivotX(mainLayout, 0);
        // Pivot at the left edge, vertically centred, so the main panel shrinks toward its left
        // side as it slides right.
        ViewHelper.setPivotY(mainLayout, mainLayout.getHeight() / 2);
        ViewHelper.setScaleX(mainLayout, floatEvaluator.evaluate(fract, 1f, MIN_SCALE_MAIN));
        ViewHelper.setScaleY(mainLayout, floatEvaluator.evaluate(fract, 1f, MIN_SCALE_MAIN));

        // 菜单面板
        ViewHelper.setScaleX(leftMenu, floatEvaluator.evaluate(fract, 0.5f, 1f));
        ViewHelper.setScaleY(leftMenu, floatEvaluator.evaluate(fract, 0.5f, 1f));

        // The menu starts half its width to the left and slides to 0; -leftWidth / 2 is integer
        // division.
        ViewHelper.setTranslationX(leftMenu, floatEvaluator.evaluate(fract, -leftWidth / 2, 0));

        ViewHelper.setAlpha(leftMenu, floatEvaluator.evaluate(fract, 0, 1));
    }

    @Override
    public void close() {

        // smoothSlideViewTo returns true only if movement is needed; the invalidate then makes
        // computeScroll step the animation each frame.
        if (draghelper.smoothSlideViewTo(mainLayout, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean isClosed() {
        // Open or mid-drag both count as not closed; only exactly 0 counts as closed.
        return mainLayout.getLeft() == 0;
    }

    public void open() {

        if (draghelper.smoothSlideViewTo(mainLayout, leftWidth, 0)) {

            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    private void updateState(boolean open) {

        if (odlscl != null) {
            odlscl.onOpen(open);
        }
    }

    @Override
    public void computeScroll() {

        // Advances the settle animation by one frame and keeps requesting frames until it
        // finishes.
        if (draghelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

        /**
         * 何时开始检测触摸事件
         * */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Log.w("二 tryCaptureView", "child" + child + " pointerId" + pointerId);
            // 如果当前触摸的child是mainView或者leftView则开始检测
            return child == leftMenu || child == mainLayout;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            Log.w("三 onViewCaptured", "capturedChild" + capturedChild + " activePointerId" + activePointerId);
        }

        /**
         * 控制child在水平方向的移动
         * left 表示当前child即将移动到的x坐标
         * dx 表示本次child水平方向移动的距离
         * */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Log.d("2 clampViewPositionHorizontal", "left" + left + " dx" + dx);
            // Main stays within [0, leftWidth]. The menu stays within [-main.left, 0], so pulling
            // it left can at most return main to 0.
            if (child == mainLayout) {
                if (left < 0)
                    left = 0;
                else if (left > leftWidth)
                    left = leftWidth;

            } else if (child == leftMenu) {
                if (left > 0)
                    left = 0;
                else if (left < (-mainLayout.getLeft()))
                    left = -mainLayout.getLeft();
            }

            return left;
        }

        /**
         * 当child位置改变的时候执行，一般用来做其他的事情，例如:随着View的滑动而改变其他View的状态
         * top 表示当前child在y轴方向的坐标
         * dy 本次child在y轴上的变化量
         * 大致滑动流程是:用户滑动->调用clampViewPositionHorizontal确定x轴方向坐标->调用onViewPositionChanged->用户抬手
         * */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d("3 onViewPositionChanged", "left" + left + "top" + top + " dx" + dx + " dy" + dy);
            if (changedView == mainLayout) {

            } else if (changedView == leftMenu) {
                // Undoes the helper's move of the menu and applies the same dx to the main panel,
                // so the menu stays fixed while main follows the finger.
                leftMenu.offsetLeftAndRight(-dx);
                mainLayout.offsetLeftAndRight(dx);
            }

            // 低版本中手动重绘
            if (Build.VERSION.SDK_INT <= 10) {
                invalidate();
            }

            // 0- 1
            float fract = 1.0F * mainLayout.getLeft() / leftWidth;
            if (odlscl != null) {
                odlscl.onDragging(fract);
            }

            // 动画
            dispatchAnimator(fract);

        }

        /**
         * 当View被释放的时候回调的方法
         * xvel 手指释放后View的x轴速度
         * yvel 手指释放后View的y轴速度
         * */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.w("五 onViewReleased", "xvel" + xvel + "yvel" + yvel);
            // A fast enough fling decides the direction. Otherwise position decides: with
            // leftWidth 600, a slow release at 250 closes because 250 < 300.
            if (xvel > criticalVel) {
                open();
            } else if (xvel < -criticalVel) {
                close();
            } else if (mainLayout.getLeft() < (leftWidth / 2)) {
                close();
            } else {
                open();
            }
        }

        /**
         * 当View的状态(state)改变时回调
         * state 拖拽状态
         * */
        @Override
        public void onViewDragStateChanged(int state) {
            Log.w("四 六onViewDragStateChanged", "state" + state);
            // Only settling exactly at an end reports a state; an idle stop anywhere else notifies
            // nothing.
            if (state == ViewDragHelper.STATE_IDLE) {
                if (mainLayout.getLeft() == 0) {
                    //表示拖拽关闭了
                    updateState(false);
                } else if (mainLayout.getLeft() == leftWidth) {
                    //表示拖拽打开了
                    updateState(true);
                }

            }

        };

        /**
         * 返回水平方向的拖拽范围
         * */
        @Override
        public int getViewHorizontalDragRange(View child) {
            Log.e("？ getViewHorizontalDragRange", "child" + child);
            // A positive value makes the helper's slop check consider horizontal moves, so drags
            // that start on child views can be intercepted.
            return 1;
        }
    };

    @Override
    protected void onFinishInflate() {
        Log.w("onFinishInflate", "");
        // Requires at least two children: the first is the main panel and the second is the menu.
        mainLayout = getChildAt(0);
        leftMenu = getChildAt(1);

        //内容界面显示在顶层
        mainLayout.bringToFront();
        mainLayout.requestLayout();
        mainLayout.invalidate();
    }

    /**
     * Menu width in pixels, which is also the main panel's fully open offset.
     */
    int leftWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Captured only once; later size changes keep the first non-zero measured menu width.
        if (leftWidth == 0) {
            leftWidth = leftMenu.getMeasuredWidth();
            Log.e("onSizeChanged", "leftWidth" + leftWidth);
        }

    }

}
