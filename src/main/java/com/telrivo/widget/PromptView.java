/*
 * Builds the content view of a pop-up with a pointing arrow and works out where on screen it goes
 * relative to an anchor view. showOverflowPops puts the showView content in the body and picks a
 * side: above or below in VERTICAL mode, left or right in HORIZONTAL mode. It then reorders body
 * and arrow, rotates the arrow bitmap and remeasures. It returns width, height and screen x, y for
 * the caller to place the pop-up, with the arrow's margin set so it points at the anchor's center.
 * setShowView and setShowMode should be called before it.
 */
package com.telrivo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PromptView extends LinearLayout {
	/**
	 * Public modes for setShowMode. showMode starts at 20, i.e. VERTICAL. The four side codes
	 * above are internal.
	 */
	public static final int VERTICAL = 20;
	public static final int HORIZONTAL = 21;
	private static final int To_Left_Of = 10;
	private static final int To_Right_Of = 11;
	private static final int Above = 12;
	private static final int Below = 13;
	private final ImageView tipImage;
	private final LinearLayout bodyLayout;
	/**
	 * paddingPop keeps the pop-up off the screen edges, since its size is capped at the screen
	 * size minus 60. paddingTip offsets the pop-up edge from the arrow.
	 */
	private final int paddingPop = 30, paddingTip = 30;
	private DisplayMetrics dm = null;
	private Context mcontext;
	private int showMode = 20;
	private View showView;
	/**
	 * Pixels the pop-up is shifted toward the anchor after placement, so the arrow overlaps the
	 * anchor's edge.
	 */
	private int enterShow = 5;

	public PromptView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mcontext = context;
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		tipImage = new ImageView(context);
		tipImage.setImageResource(R.drawable.promptpop_tip);
		bodyLayout = new LinearLayout(context);
		bodyLayout.setBackgroundResource(R.drawable.promptpop_below);
		ViewGroup.LayoutParams tipparamas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipImage.setLayoutParams(tipparamas);
		ViewGroup.LayoutParams bodyParamas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bodyLayout.setLayoutParams(bodyParamas);
		// This initial order is body then arrow; setTip reorders them for the chosen side.
		addView(bodyLayout);
		addView(tipImage);
	}

	public void setShowView(View showView) {
		this.showView = showView;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	/**
	 * 获取弹出弹窗的参数。
	 * 
	 * @param showWitchview
	 *            基于哪个进行显示。
	 * @return
	 */
	public int[] showOverflowPops(View showWitchview) {
		// With no showView set, the body keeps its previous content.
		if (showView != null) {
			bodyLayout.removeAllViews();
			bodyLayout.addView(showView);
		}
		// Installs the mode's default arrow first, so that measurePosistion measures with an arrow
		// of the right orientation.
		measureImage();
		int posistion = measurePosistion(showWitchview);
		// setTip may rotate the arrow and reorder the children, which changes the size, so the
		// view is measured again here.
		setTip(posistion);
		measure(MeasureSpec.makeMeasureSpec(dm.widthPixels - paddingPop * 2, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(dm.heightPixels - paddingPop * 2, MeasureSpec.AT_MOST));
		int mWidth = Math.min(getMeasuredWidth(), dm.widthPixels - paddingPop * 2);
		int mHeight = Math.min(getMeasuredHeight(), dm.heightPixels - paddingPop * 2);
		int[] local = new int[2];
		showWitchview.getLocationOnScreen(local);
		int posistion_x = getPositionX(mWidth, local, showWitchview, posistion);
		int posistion_y = getPositionY(mHeight, local, showWitchview, posistion);
		// The arrow margin is computed from the unshifted x and y.
		setTipPoint(posistion, posistion_x, posistion_y, showWitchview, local);
		// Moves the pop-up toward the anchor: a pop-up left of the anchor gets x + 5, one above it
		// gets y + 5.
		switch (posistion) {
		case To_Left_Of:
			posistion_x += enterShow;
			break;
		case To_Right_Of:
			posistion_x -= enterShow;
			break;
		case Above:
			posistion_y += enterShow;
			break;
		case Below:
			posistion_y -= enterShow;
			break;
		}
		return new int[] { mWidth, mHeight, posistion_x, posistion_y };
	}

	/**
	 * In VERTICAL mode the left margin is the anchor center x minus half the arrow width minus the
	 * pop-up x: a center of 200, an arrow 20 wide and x 150 give 40. HORIZONTAL mode sets the top
	 * margin the same way. The margin then moves 1 px toward the anchor's side.
	 */
	private void setTipPoint(int posistion, int posistion_x, int posistion_y, View showWitchview, int[] local) {
		int left = 0, top = 0, right = 0, bottom = 0;
		switch (showMode) {
		case HORIZONTAL:
			top = local[1] + showWitchview.getHeight() / 2 - tipImage.getMeasuredHeight() / 2 - posistion_y;
			break;
		case VERTICAL:
			left = local[0] + showWitchview.getWidth() / 2 - tipImage.getMeasuredWidth() / 2 - posistion_x;
			break;
		}
		switch (posistion) {
		case To_Left_Of:
			left--;
			break;
		case To_Right_Of:
			left++;
			break;
		case Above:
			top--;
			break;
		case Below:
			top++;
			break;
		}
		LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
		tipParams.setMargins(left, top, right, bottom);
	}

	/**
	 * In VERTICAL mode the pop-up's bottom meets the anchor's top when it fits above, else its top
	 * meets the anchor's bottom. In HORIZONTAL mode it is centered vertically on the anchor.
	 */
	private int getPositionY(int mHeight, int[] local, View showWitchview, int posistion) {
		int posistion_y;
		if (showMode == VERTICAL) {
			if (local[1] > mHeight + paddingTip)
				posistion_y = local[1] - mHeight;
			else
				posistion_y = local[1] + showWitchview.getHeight();

		} else
			posistion_y = local[1] + showWitchview.getHeight() / 2 - mHeight / 2;
		return posistion_y;
	}

	/**
	 * With widthPixels 720 and mWidth 300: posistion_A is 420 (paddingPop cancels out) and
	 * posistion_B is 660. A center of 100 gives 100 - tipHaft - 30, floored at 0. A center of 500
	 * gives 390. A center of 680 gives x = 420 when 680 + 30 + tipHaft passes 720.
	 */
	private int getPositionX(int mWidth, int[] local, View showWitchview, int posistion) {
		int posistion_x = 0;
		if (showMode == VERTICAL) {
			final int posistion_A = (dm.widthPixels - mWidth - paddingPop) + paddingPop;
			final int posistion_B = dm.widthPixels - paddingPop - paddingTip;
			final int tipHaft = tipImage.getWidth() / 2;
			if (local[0] + showWitchview.getWidth() / 2 < posistion_A) {
				posistion_x = local[0] + showWitchview.getWidth() / 2 - tipHaft - paddingTip;
				if(posistion_x<=0){
					posistion_x=0;
				}
			} else if (local[0] + showWitchview.getWidth() / 2 > posistion_B) {
				int popLeftPosiston_x = local[0] + showWitchview.getWidth() / 2 + paddingTip + tipHaft;
				if (popLeftPosiston_x > dm.widthPixels)
					posistion_x = dm.widthPixels - mWidth;
				else
					posistion_x = popLeftPosiston_x - mWidth;
			} else {
				posistion_x = dm.widthPixels - mWidth - paddingPop;
			}
		} else {
			if (posistion == To_Left_Of)
				posistion_x = local[0] - mWidth;
			else
				posistion_x = local[0] + showWitchview.getWidth();
		}
		return posistion_x;
	}

	/**
	 * 根据显示位置调整背景及提示箭头与内容的排列。
	 * 
	 * @param posistion
	 */
	private void setTip(int posistion) {
		// Puts the arrow on the side facing the anchor: after the body for left-of and above,
		// before it for right-of and below.
		switch (posistion) {
		case To_Left_Of:
			bodyLayout.setBackgroundResource(R.drawable.promptpop_toleftof);
			removeAllViews();
			addView(bodyLayout);
			addView(tipImage);
			break;
		case To_Right_Of:
			bodyLayout.setBackgroundResource(R.drawable.promptpop_torightof);
			removeAllViews();
			addView(tipImage);
			addView(bodyLayout);
			break;
		case Above:
			bodyLayout.setBackgroundResource(R.drawable.promptpop_above);
			removeAllViews();
			addView(bodyLayout);
			addView(tipImage);
			break;
		case Below:
			bodyLayout.setBackgroundResource(R.drawable.promptpop_below);
			removeAllViews();
			addView(tipImage);
			addView(bodyLayout);
			break;
		}
		setTipImage(posistion);
	}

	/**
	 * 获取提示显示位置
	 * 
	 * @param showWitchview
	 *            在哪个布件的基础上显示
	 * @return 具体在哪显示
	 */
	private int measurePosistion(View showWitchview) {
		// In VERTICAL mode the pop-up goes Above when the anchor's top exceeds its height plus 30
		// (height 200, top 250 gives Above), else Below. In HORIZONTAL mode it goes left only when
		// the space right of the anchor is at most mWidth and the pop-up fits on the left.
		measure(MeasureSpec.makeMeasureSpec(dm.widthPixels - paddingPop * 2, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(dm.heightPixels - paddingPop * 2, MeasureSpec.AT_MOST));
		int mWidth = Math.min(getMeasuredWidth(), dm.widthPixels - paddingPop * 2);
		int mHeight = Math.min(getMeasuredHeight(), dm.heightPixels - paddingPop * 2);
		int[] local = new int[2];
		showWitchview.getLocationOnScreen(local);
		int position = To_Right_Of;
		if (showMode == VERTICAL) {
			if (local[1] > mHeight + paddingPop)
				position = Above;
			else
				position = Below;

		} else {
			if ((dm.widthPixels - local[0] - showWitchview.getWidth() <= mWidth)
					&& (local[0] - mWidth) > 0)
				position = To_Left_Of;
		}
		return position;
	}

	private void measureImage() {
		// Any mode other than HORIZONTAL is laid out vertically with the below-style background
		// and arrow.
		switch (showMode) {
		case PromptView.HORIZONTAL:
			setOrientation(LinearLayout.HORIZONTAL);
			bodyLayout.setBackgroundResource(R.drawable.promptpop_toleftof);
			setTipImage(To_Left_Of);
			break;
		default:
			setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setBackgroundResource(R.drawable.promptpop_below);
			setTipImage(Below);
			break;
		}
	}

	private void setTipImage(int position) {
		// Below uses the drawable as-is. Each other side draws it into a new bitmap and rotates
		// that by 90, -90 or 180 degrees.
		if (position == Below)
			tipImage.setImageResource(R.drawable.promptpop_tip);
		else {
			Drawable drawable = mcontext.getResources().getDrawable(R.drawable.promptpop_tip);
			Bitmap bita = drawableToBitmap(drawable);
			Matrix matrix = new Matrix();
			switch (position) {
			case To_Left_Of:
				matrix.postRotate(90);
				break;
			case To_Right_Of:
				matrix.postRotate(-90);
				break;
			case Above:
				matrix.postRotate(-180);
				break;
			}
			Bitmap afterRotote = Bitmap.createBitmap(bita, 0, 0, bita.getWidth(), bita.getHeight(), matrix, false);
			tipImage.setImageBitmap(afterRotote);
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// Renders at the drawable's intrinsic size, which must be positive or createBitmap throws.
		// The alpha channel is kept unless the drawable reports itself opaque.
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565); // 建立对应bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}
}
