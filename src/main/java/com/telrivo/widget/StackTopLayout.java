/*
 * Collapses a header child over a scrolling child as the user drags vertically, tracking progress
 * in onScreen, a fraction from 0 (no shift) to 1 (header raised by its full height). Each child's
 * role comes from layout_scale in its LayoutParams: 1 marks the solid header and 2 marks the
 * scroller. onMeasure grows the scroller by scrollHight*onScreen, and onLayout raises the header
 * and the scroller's top by the same amount, so the scroller's bottom edge stays put. Drags change
 * onScreen directly through the gesture listener; on release or fling a Scroller animates it to 0
 * or 1, stepped by computeScroll.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 栈顶布局
 *
 */
public class StackTopLayout extends RelativeLayout {
    private static final String TAG = "AutoZoomView";


    public StackTopLayout(Context context) {
        this(context, null);
    }

    public StackTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Used in onInterceptTouchEvent, where vertical movement must exceed horizontal movement
        // by at least this many pixels before the drag is claimed.
        mTouchSlop = configuration.getScaledTouchSlop();
        mGastureDector = new GestureDetector(context, new GestureListener());
        //延迟布局呈现
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs a second measure pass 200 ms after construction; the header's height is
                // read with getHeight(), which stays 0 until the header has been laid out once, so
                // the first pass sees scrollHight 0.
                requestLayout();
            }
        }, 200);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            // Every child must carry StackTopLayout.LayoutParams or this cast throws;
            // generateLayoutParams and generateDefaultLayoutParams supply them for inflated
            // children and for children added without params.
            boolean isSolid = ((LayoutParams) view.getLayoutParams()).isSolid;
            boolean isScroller = ((LayoutParams) view.getLayoutParams()).isScroller;
            // scrollHight is used by later children in this same loop, so the solid child must
            // precede the scroller in child order for the current height to apply; otherwise the
            // value from the previous pass is used.
            if (isSolid) {
                scrollHight = view.getHeight();
            } else if (isScroller) {
                // Example: a measured height of 800, scrollHight 300 and onScreen 0.5 give an
                // exact height of 950; the extra 150 px matches how far onLayout raises its top.
                int aHight = view.getMeasuredHeight() + (int) (scrollHight * onScreen);
                int aWidth = view.getMeasuredWidth();
                measureChild(view, MeasureSpec.makeMeasureSpec(aWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(aHight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions every child first; the loop below only shifts those positions
        // vertically.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                boolean isSolid = ((LayoutParams) child.getLayoutParams()).isSolid;
                boolean isScroller = ((LayoutParams) child.getLayoutParams()).isScroller;
                int left = child.getLeft();
                int top = child.getTop();
                int right = child.getRight();
                int bottom = child.getBottom();
                // Children in neither role, and the header when onFollow is false, keep the
                // position RelativeLayout gave them.
                if (!isSolid || !onFollow) {
                    if (isScroller) {
                        // Only the top moves, by the same amount the height grew in onMeasure, so
                        // the bottom edge stays where RelativeLayout placed it.
                        child.layout(left, top - (int) (scrollHight * onScreen), right, bottom);
                    } else {
                        child.layout(left, top, right, bottom);
                    }
                } else {
                    // The header moves up whole; example: height 300 and onScreen 0.4 shift it 120
                    // px, and at onScreen 1 it sits one full height above its place.
                    child.layout(left, top - (int) (scrollHight * onScreen), right, bottom - (int) (scrollHight * onScreen));
                }

            }
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; postInvalidate schedules another draw and so
        // another step, until the Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            float offset = mScroller.getCurrY();
            // Scroller positions are onScreen scaled by 1000 (see toClose and toOpen), so a
            // position of 600 turns back into 0.6.
            onScreen = Math.abs(offset) / 1000f;
            onScreen = onScreen > 0 ? onScreen : 0f;
            requestLayout();
            postInvalidate();
        }


    }

    /**
     * ***************控制逻辑*****************
     */
    private int duration = 250;//动画速度
    //按标志位判定兴趣区
    private boolean onFollow = true;
    /**
     * Runs the snap animation over an integer range from 0 to 1000 that maps onto onScreen.
     */
    private Scroller mScroller = null;
    /**
     * Set when onFling starts an animation and cleared on ACTION_DOWN; while it is set, ACTION_UP
     * does not call finishScreen.
     */
    private boolean inFling = false;                //惯性滑动
    /**
     * Collapse progress from 0 (no shift) to 1 (header raised by its full height); measure, layout
     * and the touch logic all read it.
     */
    private float onScreen = 0;                        //屏幕显示
    private int mTouchSlop;
    private GestureDetector mGastureDector;
    /**
     * True once this layout has claimed the gesture; later MOVE events are then intercepted at
     * once.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Pixel height of the solid child from the last measure pass; the unit for converting drag
     * distance into onScreen.
     */
    private int scrollHight = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // A plain MOVE while already dragging is taken at once, skipping the checks below.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getRawX();
                final float y = ev.getRawY();
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                // Claims a mostly vertical drag; example: with a slop of 16, moving 40 px down and
                // 10 px across qualifies, because 40 >= 10 + 16.
                if (yDiff >= (xDiff + mTouchSlop)) {
                    mIsBeingDragged = true;
                    // Moves the reference point so onScroll measures distance from where the drag
                    // was claimed.
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                // Until the header is almost fully collapsed, every move is claimed so the drag
                // drives onScreen; once it is collapsed, the callback decides, and with no
                // callback the earlier value stands.
                if (onScreen < 0.99) {
                    mIsBeingDragged = true;
                } else {
                    if (callback != null)
                        mIsBeingDragged = callback.canScroll();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (callback != null)
                    callback.canScroll();
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();
                // mDownMotionY keeps the press position for the direction test in onFling, while
                // mLastMotionY advances during the drag.
                mDownMotionY = mLastMotionY;
                inFling = false;
                // A press during a running animation is claimed, so onTouchEvent receives it and
                // can stop the animation.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            }

            // CANCEL falls through to the UP case; both end the claim.
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }


    private float mLastMotionY = 0;
    private float mLastMotionX = 0;
    private float mDownMotionY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();
                // The press stops any running snap, so the finger takes over from the current
                // onScreen.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                inFling = false;
                break;
            // CANCEL stops the animation, then falls through into the UP handling.
            case MotionEvent.ACTION_CANCEL:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
            case MotionEvent.ACTION_UP:
                // Unless a fling already started an animation, the release snaps to the nearer end
                // through finishScreen.
                if (!inFling) {
                    finishScreen();
                    inFling = false;
                }
                mIsBeingDragged = false;
            default:
                // UP and CANCEL fall through to here, so the detector still sees them; an UP
                // recognised as a fling starts a new scroll, which replaces the snap.
                return mGastureDector.onTouchEvent(ev);

        }
        // Returning true for ACTION_DOWN makes the rest of the gesture's events come to this view.
        return true;
    }

    private boolean touchIsSolid(float x, float y) {
        return true;
    }


    /**
     * 页面滑动触发器
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only MOVE events drive the drag.
            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                float curY = e2.getRawY();
                // Positive when the finger moves up, which collapses the header; example: with
                // scrollHight 300, a 30 px move up adds 0.1 to onScreen, and the result is then
                // clamped to the range 0 to 1.
                int deltaY = (int) (mLastMotionY - curY);
                onScreen += (deltaY / (float) scrollHight);
                onScreen = (onScreen >= 1) ? 1 : onScreen;
                onScreen = onScreen <= 0 ? 0 : onScreen;
                // The new onScreen takes effect through the onMeasure and onLayout pass requested
                // here.
                requestLayout();
                // Moving the reference point makes each call add only the distance since the
                // previous event.
                mLastMotionY = curY;
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Direction is judged from the press point rather than from velocity: ending lower
            // than the press opens (onScreen to 0) and ending higher closes (onScreen to 1); at
            // the same height nothing starts, but true is still returned.
            if (e2.getRawY() > mDownMotionY) {
                inFling = true;
                toOpen();
            } else if (mDownMotionY > e2.getRawY()) {
                inFling = true;
                toClose();
            }
            return true;
        }


    }

    private View getScrollView() {
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view.getVisibility() != View.GONE) {
                boolean isScroller = ((LayoutParams) view.getLayoutParams()).isScroller;
                if (isScroller) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Animates onScreen to 1 over a time proportional to the distance left; example: from 0.4 it
     * starts at 400, moves +600 and takes 250*0.6 = 150 ms.
     */
    public void toClose() {
        mScroller.startScroll(0, (int) (onScreen * 1000), 0,
                (int) (1000 - onScreen * 1000), (int) ((duration) * (1 - onScreen)));
        // Calling computeScroll directly applies the first step and starts the redraw chain that
        // carries the animation on.
        computeScroll();
    }

    /**
     * Animates onScreen to 0; example: from 0.4 it starts at 400, moves -400 and takes 250*0.4 =
     * 100 ms.
     */
    public void toOpen() {
        mScroller.startScroll(0, (int) (onScreen * 1000), 0,
                -(int) (onScreen * 1000), (int) ((duration) * onScreen));
        computeScroll();
    }

    private void finishScreen() {
        // Snaps to the nearer end: 0.5 and above closes, below 0.5 opens.
        if (onScreen >= 0.5) {
            toClose();
        } else {
            toOpen();
        }
    }


    /**
     * layout_scale is read only as a per-child role code, in the LayoutParams constructor below.
     */
    private static final int[] LAYOUT_ATTRS = new int[]{
            android.R.attr.layout_scale
    };

    /**
     * Per-child layout information associated with StackTopLayout.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /**
         * From XML at most one of these is set; the other constructors leave both false.
         */
        boolean isSolid = false;
        boolean isScroller = false;


        /**
         * Creates a new set of layout parameters. The values are extracted from
         * the supplied attributes set and context.
         *
         * @param c     the application environment
         * @param attrs the set of attributes fom which to extract the layout
         *              parameters' values
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
            // The default is 0 when the attribute is absent, which leaves the child in neither
            // role.
            float aFloat = a.getFloat(0, 0);
            if (aFloat == 1) {
                isSolid = true;
            } else if (aFloat == 2) {
                isScroller = true;
            } else {
                isSolid = false;
            }
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get this class's params, so their role flags are parsed and the casts
        // in onMeasure and onLayout hold.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * Consulted when the header is almost fully collapsed; a true result lets this layout keep
     * claiming the drag.
     */
    public interface StackTopCallback {
        public Boolean canScroll();
    }

    private StackTopCallback callback;

    /**
     * With no callback, a collapsed layout relies only on the slop check and the earlier drag
     * state.
     */
    public void setCallback(StackTopCallback callback) {
        this.callback = callback;
    }

}
