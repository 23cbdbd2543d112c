/*
 * Lays visible children side by side, one container width apart, and pages between them by touch.
 * onInterceptTouchEvent decides when a horizontal drag starts; onTouchEvent feeds the gesture
 * detector, whose scroll callback drags the offset and whose fling callback jumps one page, while
 * a release without fling snaps to the nearest page. moveX holds the scroll offset, nowShowing the
 * page index and goneChileView the GONE count from onMeasure, which all paging methods use as the
 * page total. The listener receives onSwitch while the offset moves and onChange when the page
 * index changes.
 */
package com.telrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 横向分页滑动的视图容器，可设置控件更换事件
 */
public class HorizontalViewGaller extends FrameLayout {
	private static final String LOG_TAG = "HorizontalViewGaller";
	/**
	 * 手指上次的位置
	 */
	private float mLastMotionX, mLastMotionY;
	private float mDownMotionX;
	/**
	 * 标记是否需要处理手势诶
	 */
	private boolean mIsBeingDragged = false;
	/**
	 * 手指滑动的最短距离 滑动大于此值才可以移动
	 */
	private int mTouchSlop;
	/**
	 * 手势检测器
	 */
	private GestureDetector mGastureDector;
	private int nowShowing = 0;
	/**
	 * Horizontal scroll offset in pixels; every scrollTo in this class uses it, and onLayout
	 * reapplies it.
	 */
	private int moveX = 0;
	/**
	 * Set when a fling has already chosen a page, so ACTION_UP skips snapping.
	 */
	private boolean inFling = false;
	private OnGallerSwitchListener listener;
	private boolean isAcross = true;
	/**
	 * 手势移动 惯性移动的控制器
	 */
	private Scroller mScroller = null;
	private int goneChileView = 0; //当前页面不可见的页面数

	// 控件创建
	public HorizontalViewGaller(Context context) {
		super(context);
		init(context);
	}

	public HorizontalViewGaller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 *
	 * @param context 上下文
	 */
	private void init(Context context) {
		mScroller = new Scroller(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		if (!isInEditMode()) {
			// The detector is created only outside the layout editor preview.
			mGastureDector = new GestureDetector(new GestureListener());
		}
	}

	class GestureListener implements GestureDetector.OnGestureListener {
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
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The step comes from mLastMotionX rather than distanceX. Last x 300 and new x 280 add
			// 20 to moveX, moving the content left.
			if (e2.getAction() == MotionEvent.ACTION_MOVE) {
				final float x = e2.getX();
				moveX += (int) (mLastMotionX - x);
				scroll(moveX, 0);
				mLastMotionX = x;
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Direction depends only on where the finger ended relative to the down position from
			// onInterceptTouchEvent; toHorizontalScreen clamps the target page to the valid range.
			if (e2.getX() > mDownMotionX) {
				inFling = true;
				toHorizontalScreen(nowShowing - 1);
			} else if (mDownMotionX > e2.getX()) {
				inFling = true;
				toHorizontalScreen(nowShowing + 1);

			}
			return true;
		}

	}

	/**
	 * 子项按页宽横向依次排列
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int wight = 0;
		int height = 0;
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int measurewidth;
				// MATCH_PARENT width is taken as the container width. Every visible child starts
				// one container width after the previous one, so with width 400 the second starts
				// at 400 plus its left margin; all children start at top 0.
				if (lp.width < 0) {
					if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
						measurewidth = child.getMeasuredWidth() + wight;
					} else {
						measurewidth = getWidth() + wight;
					}
				} else {
					measurewidth = lp.width + wight;
				}

				int measuerheight;
				if (lp.height < 0) {
					if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
						measuerheight = child.getMeasuredHeight() + height;
					} else {
						measuerheight = getHeight() + height;
					}
				} else {
					measuerheight = lp.height + height;
				}
				child.layout(lp.leftMargin + wight, lp.topMargin + height,
						measurewidth - lp.rightMargin,
						measuerheight - lp.bottomMargin);
				wight += getWidth();
			}

		}
		// Relayout would otherwise leave the scroll position out of step with moveX.
		scrollTo(moveX, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = 0;
		int measureHigth = 0;
		int childcount = getChildCount();
		goneChileView = 0;
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				// The container measures to its largest visible child; GONE children are counted
				// so paging ignores them.
				measureWidth = Math.max(child.getMeasuredWidth(), measureWidth);
				measureHigth = Math.max(child.getMeasuredHeight(), measureHigth);
			} else {
				goneChileView++;
			}
		}
		setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec),
				resolveSize(measureHigth, heightMeasureSpec));

	}

	/**
	 * 界面触摸事件的处理函数
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_CANCEL has no break: it stops any animation and then snaps like ACTION_UP.
		// Returning true keeps the rest of the gesture coming here.
		mGastureDector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				inFling = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
			case MotionEvent.ACTION_UP:
				if (!inFling) {
					finishScreen();
					inFling = false;
				}
				mIsBeingDragged = false;
				break;
		}
		return true;
	}

	/**
	 * 界面拦截处理事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
			return true;
		}
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				final float x = ev.getX();
				final float y = ev.getY();
				final int xDiff = (int) Math.abs(x - mLastMotionX);
				final int yDiff = (int) Math.abs(y - mLastMotionY);
				// A drag starts only when horizontal travel beats the touch slop plus vertical
				// travel; slop 16 and yDiff 10 need xDiff of at least 26.
				if (xDiff >= mTouchSlop + yDiff) {
					mIsBeingDragged = true;
					mLastMotionX = x;
					mLastMotionY = y;
				}
				break;
			}

			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				mLastMotionX = x;
				mDownMotionX = x;
				mLastMotionY = ev.getY();
				inFling = false;
				if (!inChild((int) x, (int) ev.getY())) {
					mIsBeingDragged = false;
					break;
				}
				// A down on the shown page is intercepted only while the scroller is still
				// animating, so a settling page can be caught mid-motion.
				mIsBeingDragged = mScroller.isFinished() ? false : true;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsBeingDragged = false;
				break;

		}
		if (mIsBeingDragged)
			return true;
		return false;
	}

	/**
	 * 清空当前的视图组
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// With no children left, both page index and offset return to the first page.
		nowShowing = 0;
		moveX = 0;
	}


	/**
	 * 在指定项之前添加显示项 如果在当前显示项之前添加显示项，当前显示位置随之后移一页
	 *
	 * @param child  添加的项
	 * @param index  插入到的位置
	 * @param params 布局信息
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Inserting at or before the shown page shifts it one page right, so index and offset
		// advance to keep the same page on screen. Appends (negative index) do not
		// shift it.
		if (index <= nowShowing && index >= 0 && getChildCount() > 0) {
			nowShowing++;
			moveX += getWidth();
		}
		super.addView(child, index, params);
	}

	/**
	 * 将当前展示页面转移准确的位置
	 */
	private void finishScreen() {
		final int wightpage = getChildCount() - goneChileView; // 页面的个数
		for (int i = 0; i < wightpage; i++) {
			// Each page claims half a width on either side of its start. With width 400, moveX 590
			// falls in 200 to 600 and snaps to page 1, while 610 snaps to page 2.
			if (moveX >= getWidth() * i - getWidth() / 2
					&& moveX <= getWidth() * i + getWidth() / 2) {
				toHorizontalScreen(i);
				break;
			}
		}
	}

	/**
	 * 用{@link Scroller}来获取弹性滚动对象 手指滑动结束后，底部惯性移动
	 *
	 * @param i 需要将页面移动当第几个
	 */
	private void toHorizontalScreen(int i) {
		final int wightpage = getChildCount() - goneChileView; // 页面的个数
		// The target is clamped to 0 through pages minus one, and the scroller animates from moveX
		// to page times width. onChange fires before the animation runs, and computeScroll is
		// called directly to apply the first frame.
		i = i >= 0 ? i : 0;
		i = i > (wightpage - 1) ? (wightpage - 1) : i;
		final boolean hasChange = i != nowShowing;
		mScroller.startScroll(moveX, 0, getWidth() * i - moveX, 0);
		nowShowing = i;
		if (hasChange)
			callBackOnChange();
		computeScroll();
	}

	/**
	 * 无动画效果，直接跳变到指定项
	 * */
	private void toHorizontalScreenOffAnim(int i) {
		final int wightpage = getChildCount() - goneChileView; // 页面的个数
		i = i >= 0 ? i : 0;
		i = i > (wightpage - 1) ? (wightpage - 1) : i;
		final boolean hasChange = i != nowShowing;
		nowShowing = i;
		if (hasChange)
			callBackOnChange();
		// Stopping a running animation keeps computeScroll from overwriting moveX after the jump.
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
			moveX = getWidth() * i;
			scrollTo(moveX, 0);
		} else {
			moveX = getWidth() * i;
			scrollTo(moveX, 0);
		}
	}

	/**
	 * 判断手指点击的位置是否在当前显示项内部
	 */
	private boolean inChild(int x, int y) {
		final View child = getChildAt(nowShowing);
		if (child == null || child.getVisibility() == View.GONE)
			return false;
		return y >= child.getTop() && y < child.getBottom()
				&& x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight();
	}

	/**
	 * 手指移动时实时移动视窗
	 */
	private void scroll(int x, int y) {
		final int width = getWidth();
		final int page = getChildCount() - goneChileView;
		if (isAcross) {
			// With isAcross the drag may overshoot either end by a quarter page. Width 400 and 3
			// pages allow -100 to 900. A clamped move stores the limit in moveX and
			// scrolls there.
			if (x <= -(width / 4)) {
				moveX = -width / 4;
				x = moveX;
			} else if (x >= (page - 1) * width + width / 4) {
				moveX = (page - 1) * width + width / 4;
				x = moveX;
			}
		} else {
			// Without isAcross the offset stays between 0 and the start of the last page.
			if (x <= 0) {
				moveX = 0;
				x = moveX;
			} else if (x >= (page - 1) * width) {
				moveX = (page - 1) * width;
				x = moveX;
			}
		}
		callbackOnSwitch();
		scrollTo(x, y);
	}

	/**
	 * 设置切换到当前位置的view
	 * <p/>
	 * 容器包括FrameLayout的子类都可以设置此方法切换
	 *
	 * @param index 移动到第几项 上限为子项数量
	 */
	public void setCurrentView(int index) {
		// The index may equal the page count; toHorizontalScreen then clamps it to the last page.
		// The message reports the child count including GONE children.
		if (index < 0 || index > getChildCount() - goneChileView) {
			throw new ArrayIndexOutOfBoundsException(
					"Index Out of Bounds the Max Index is :" + getChildCount()
							+ "\n" + "can not be " + index);
		}
		toHorizontalScreen(index);
	}

	/**
	 * 跳转到指定项，无动画
	 * */
	public void setCurrentViewOffAmin(int index) {
		if (index < 0 || index > getChildCount() - goneChileView) {
			throw new ArrayIndexOutOfBoundsException(
					"Index Out of Bounds the Max Index is :" + getChildCount()
							+ "\n" + "can not be " + index);
		}
		toHorizontalScreenOffAnim(index);
	}
	/**
	 * 获取当前显示项的序号(序号定义在{@link #addView(View)} @{@link #setCurrentView(int)}
	 * 中描述)
	 */
	@Deprecated
	public int getNowShowing() {
		return nowShowing;
	}
	/**
	 * 获取当前显示项的序号(序号定义在{@link #addView(View)} @{@link #setCurrentView(int)}
	 * 中描述)
	 */
	public int getShowingPosistion() {
		return nowShowing;
	}
	/**
	 * 获取当前显示项的ID
	 */
	public int getShowingViewID() {
		// getChildAt returns null with no children, so this needs at least one child.
		return getChildAt(nowShowing).getId();
	}

	/**
	 * 在页面移动之时，返回对应的当前显示项的位置以及位移的偏移量
	 */
	private void callbackOnSwitch() {
		if (listener != null) {
			listener.onSwitch(moveX, nowShowing);
		}

	}

	/**
	 * 当页面切换到指定项后回调此方法
	 * 默认分页数逻辑从0开始
	 * */
	private void callBackOnChange() {
		if (listener != null) {
			listener.onChange(nowShowing);
		}
	}

	/**
	 * 判断动画是否可以跨越屏幕
	 */
	public boolean isAcross() {
		return isAcross;
	}

	/**
	 * 设置动画是否可以跨越屏幕
	 */
	public void setAcross(boolean isAcross) {
		this.isAcross = isAcross;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Returning FrameLayout layout params with margins keeps the cast in onLayout and
		// measureChildWithMargins valid.
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * 弹性拖动
	 */
	@Override
	public void computeScroll() {
		// Runs during drawing; while the scroller is active it copies its position into moveX,
		// reports it and requests another frame.
		if (mScroller.computeScrollOffset()) {
			moveX = mScroller.getCurrX();
			scrollTo(moveX, 0);
			callbackOnSwitch();
			postInvalidate();
		}
	}

	/**
	 * 切换页面监听接口
	 */
	public interface OnGallerSwitchListener {
		/**
		 * 在页面切换过程中由{@link HorizontalViewGaller}自动回调此接口
		 *
		 * @param x   :距离第一页面的绝对位移
		 * @param gor :默认分页数逻辑从0开始
		 */
		public void onSwitch(int x, int gor);

		/**
		 * 切换页面指定执行此方法
		 * */
		public void onChange(int gor);
	}

	/**
	 * 设置页面切换监听
	 */
	public void setOnGallerSwitchListener(OnGallerSwitchListener listener) {
		// One listener is held; a later call replaces it and null stops the callbacks.
		this.listener = listener;
	}
}
