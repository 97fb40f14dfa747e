/*
 * Lays a menu view against the right edge of this RelativeLayout and puts a full-size main view
 * over it, then uncovers the menu by sliding the main view through its left and right margins.
 * show and dismiss set the final margins, animate the view into place and notify the listener when
 * the animation ends. Both do nothing until setViews has run. Every touch passes through
 * dispatchTouchEvent to a GestureDetector, whose MySimpleGesture drags the main view and decides
 * interception, and lifting or cancelling the finger snaps the view open or shut. setViews must
 * come before any touch, because that snap reads the main view's layout params.
 */
package com.branetia.slidingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import jalratec.clientReader.R;

/**
 * 描述：侧拉动画菜单
 */
@SuppressLint("HandlerLeak")
public class SlidingView extends RelativeLayout {

    private Context context;
    // 菜单上层的主view
    private View view;

    /**
     * Set by setViews; show and dismiss are no-ops while it is false.
     */
    private boolean isSetView;
    // 菜单移动开始时的X
    private float startX;
    // 菜单是否显示
    private boolean isShow;
    // 手势解析器
    private GestureDetector mGestureDetector;
    // 是否拦截手势
    private boolean shouldIntercept;
    // 菜单动画方向
    private SlidingOrientation orientation = SlidingOrientation.RIGHT;
    // 菜单同级且挨着你UIView是否可滑动
    private boolean isCanTouch = true;
    /**
     * Set by onScroll once a gesture moves more vertically than horizontally. While it is true,
     * dragging and interception stop. It is cleared on the next ACTION_UP or ACTION_CANCEL.
     */
    private boolean isVerticle = false;

    /**
     * Menu width in pixels. Dragging keeps the main view's leftMargin between -slidingWidth and 0,
     * and the snap thresholds in dispatchTouchEvent are measured against it.
     */
    private int slidingWidth;

    /**
     * Exclusive Y band in this layout's pixels. A touch down inside it with the menu hidden sets
     * isCanTouch false, so onScroll never asks to intercept that gesture. With both bounds at 0 no
     * Y fits, so the band is off.
     */
    private int scrollCanotTop = 0;
    private int scrollCanotBottom = 0;
    // 菜单拖出和还原所用的时间
    private int duration = 100;
    // 菜单移动是否被锁定
    private boolean isLock = false;

    private OnMenuCallBackListener listener;

    /**
     * Reflects the last show or dismiss request, so it changes as the animation starts, not when
     * it ends.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 菜单回调的监听器
     */
    public interface OnMenuCallBackListener {
        public void showCallBack();

        public void dismissCallBack();
    }

    /**
     * Changes only the flag and moves nothing; the snap on finger lift then treats the menu as
     * open or closed accordingly.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public SlidingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setOnMenuCallBackListener(OnMenuCallBackListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // 初始化GestureDetector，手势解析器，来分析手势数据
        mGestureDetector = new GestureDetector(this.context, new MySimpleGesture());
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setBackgroundResource(R.drawable.common_background);
    }

    public int getSlidingWidth() {
        return slidingWidth;
    }

    /**
     * Changes the drag range, the snap thresholds and the distance show animates. The menu view's
     * width, fixed in setViews, stays the same.
     */
    public void setSlidingWidth(int slidingWidth) {
        this.slidingWidth = slidingWidth;
    }

    public SlidingOrientation getOrientation() {
        return orientation;
    }

    /**
     * Only LEFT takes its own branch in show and dismiss. Any other value uses the right-hand
     * margins, and the menu stays aligned to the right edge either way.
     */
    public void setOrientation(SlidingOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * 菜单同级且挨着你UIView 不可滑动的 高度 编号
     * @param top
     * @param bottom
     */
    public void setCannotTouch(int top, int bottom) {
        this.scrollCanotBottom = bottom;
        this.scrollCanotTop = top;
    }

    /**
     * 设置菜单的view
     * @param firstView 主view
     * @param slideView 菜单
     * @param slidingWidth 侧拉出的宽度
     */
    public void setViews(View firstView, View slideView, int slidingWidth) {

        this.slidingWidth = slidingWidth;
        this.addView(slideView);

        LayoutParams firstViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        firstView.setLayoutParams(firstViewLayoutParams);

        LayoutParams slidingLayoutParams = new LayoutParams(slidingWidth, LayoutParams.FILL_PARENT);
        slidingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slideView.setLayoutParams(slidingLayoutParams);

        this.addView(firstView);
        this.view = firstView;
        this.isSetView = true;
    }

    /**
     * 显示侧拉菜单
     */
    public void show() {
        if (isSetView) {
            Animation animation;
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            switch (orientation) {
                case LEFT:
                    animation = new TranslateAnimation(-this.slidingWidth, params.rightMargin, 0.0F, 0.0F);
                    animation.setDuration(duration);
                    params.leftMargin = this.slidingWidth;
                    params.rightMargin = -this.slidingWidth;
                    break;
                default:
                    // Offsets count from the new layout position, which lies slidingWidth left of
                    // the closed one. With slidingWidth 200 and a closed view (rightMargin 0), the
                    // animation runs from 200 to 0. After a drag left rightMargin at 120, it runs
                    // from 80 to 0, so the view continues from where it was drawn.
                    animation = new TranslateAnimation(this.slidingWidth - params.rightMargin, 0.0F, 0.0F, 0.0F);
                    animation.setDuration(duration);
                    params.leftMargin = -this.slidingWidth;
                    params.rightMargin = this.slidingWidth;
                    break;
            }
            // 设置开启动画监听器
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.showCallBack();
                    }
                }
            });
            view.setLayoutParams(params);
            view.startAnimation(animation);
            this.isShow = true;
        }

    }

    /**
     * 关闭菜单
     */
    public void dismiss() {
        if (isSetView) {
            Animation animation;
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            switch (orientation) {
                case LEFT:
                    animation = new TranslateAnimation(params.rightMargin, 0.0F, 0.0F, 0.0F);
                    animation.setDuration(duration);
                    params.rightMargin = 0;
                    params.leftMargin = 0;
                    break;
                default:
                    // With slidingWidth 200 and a fully open view (leftMargin -200), the animation
                    // starts 200 px left of the closed spot, where the view was drawn, and slides
                    // right to 0.
                    animation = new TranslateAnimation(params.leftMargin, 0.0F, 0.0F, 0.0F);
                    animation.setDuration(duration);
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    break;
            }
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.dismissCallBack();
                    }
                }
            });
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(duration);
            view.startAnimation(animation);
            view.setLayoutParams(params);
            this.isShow = false;
        }
    }

    /**
     * @see android.widget.RelativeLayout#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector sees each event before any child does. Its answer for this event is what
        // onInterceptTouchEvent returns, so a horizontal scroll reported by onScroll takes the
        // gesture away from the children.
        shouldIntercept = mGestureDetector.onTouchEvent(ev);

        // 当手抬起的时候，判断菜单应显示还是关闭
        // A cancelled gesture snaps the same way.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            if (this.isVerticle) {
                this.isVerticle = false;
            }

            LayoutParams p = (LayoutParams) view.getLayoutParams();
            // The left orientation shows the menu with a negative rightMargin, so its size is used.
            int margin = Math.abs(p.rightMargin);

            if (isShow) {
                // Snaps with a 10 px tolerance. With slidingWidth 200, an open menu closes once
                // rightMargin drops below 190. A closed menu opens once rightMargin passes 10. A
                // view already in place, as after a plain tap, is left alone.
                if (margin < this.slidingWidth - 10) {
                    dismiss();
                } else if (margin != this.slidingWidth) {
                    show();
                }
            } else {
                if (margin > 10) {
                    show();
                } else if (margin != 0) {
                    dismiss();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 侧拉view的滑动
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result of super is ignored; only the detector's answer decides interception.
        super.onInterceptTouchEvent(ev);
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlocks dragging. onDown locks it, so the main view only moves once events reach this
        // layout itself. That happens after interception, or when no child used the event. The
        // gesture is claimed either way, so its later moves come here too.
        isLock = false;
        super.onTouchEvent(event);
        return true;
    }

    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        // 按住事件，一开始就会执行，参数MotionEvent e为DOWN事件的对象
        @Override
        public boolean onDown(MotionEvent e) {

            isLock = true;

            if (!isShow) {//如果没有出现菜单

                // Both bounds are strict, so a down exactly on scrollCanotTop or scrollCanotBottom
                // is outside the band.
                if ((e.getY() < scrollCanotBottom && e.getY() > scrollCanotTop)) {
                    isCanTouch = false;
                } else {
                    isCanTouch = true;
                }

            } else {
                isCanTouch = true;
            }

            startX = e.getX();
            // The base listener returns false, so the down itself is never intercepted and
            // children still receive it.
            return super.onDown(e);
        }

        /**
         * e1：第1个ACTION_DOWN  MotionEvent
         * e2：最后一个ACTION_MOVE MotionEvent
         * distanceX：X方向滑动的距离
         * distanceY：Y方向滑动的距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean flag = false;

            if (!isLock && !isVerticle) {//菜单移动被锁定就没必要让他执行了
                // The step is the whole distance from the down point divided by 10, and it is
                // added again on every scroll callback, so movement accumulates per event: a
                // finger held 50 px right of its start adds 5 px each time. The int cast truncates
                // toward zero, so within 10 px of the start nothing moves.
                float step = (e2.getX() - e1.getX()) / 10;

                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.leftMargin += (int) step;
                params.rightMargin -= (int) step;
                // Clamps leftMargin between -slidingWidth and 0, the open and closed positions of
                // the right orientation, and sets the paired rightMargin to match.
                if (params.leftMargin > 0) {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                } else if (params.leftMargin < -slidingWidth) {
                    params.leftMargin = -slidingWidth;
                    params.rightMargin = slidingWidth;
                }

                view.setLayoutParams(params);

            }

            // Direction is judged on each scroll callback until one is more vertical than
            // horizontal, which locks the gesture as vertical. Inside the no-touch band with the
            // menu hidden the check is skipped and flag stays false.
            if (isCanTouch && !isVerticle) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    isVerticle = true;
                } else {
                    isVerticle = false;
                    flag = true;
                }
            }

            return flag;
        }

    }

    public enum SlidingOrientation {
        LEFT, RIGHT
    }

}
