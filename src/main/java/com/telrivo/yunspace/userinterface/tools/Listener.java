/*
 * Animation listener that finishes what an animation started on a view: SHOW keeps the view
 * visible, HIDE sets it GONE at the end, and CHANGE swaps the image or button background once a
 * collapse animation ends and then plays a grow-and-fade-in set. The start and repeat callbacks
 * force the view visible, so a hidden view appears while its animation runs. ViewTools creates
 * CHANGE listeners and attaches them to its collapse sets.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

class Listener implements Animation.AnimationListener {
	private int animationType;
	private Button buttonView;
	private ImageView imageView;
	private int resid;
	private View view;
	public static final int CHANGE = 2;
	public static final int HIDE = 0;
	public static final int SHOW = 1;

	/**
	 * 隐藏和展示
	 * 
	 * @param view
	 * @param animationType
	 */
	public Listener(View view, int animationType) {
		this.view = view;
		this.animationType = animationType;
	}

	/**
	 * 切换
	 * 
	 * @param imageView
	 * @param animationType
	 * @param resid
	 */
	public Listener(ImageView imageView, int animationType, int resid) {
		this.imageView = imageView;
		this.animationType = animationType;
		this.resid = resid;
		// view must also be set, because the start, repeat and CHANGE branches all act on view
		// rather than on imageView.
		this.view = imageView;
	}

	public Listener(Button buttonView, int animationType, int resid) {
		this.buttonView = buttonView;
		this.animationType = animationType;
		this.resid = resid;
		this.view = buttonView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch (animationType) {
		case SHOW:
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			break;
		case HIDE:
			view.setVisibility(View.GONE);
			break;
		case CHANGE:
			// The constructor that built the listener decides the branch; a listener built with
			// the View constructor and CHANGE does nothing here.
			if (imageView != null) {
				imageView.setImageResource(resid);

				// With resid 0 no re-show animation is started, so the collapsed, transparent pose
				// kept by the first set's fill-after stays in place.
				if (resid != 0) {
					AnimationSet animationset = new AnimationSet(true);// 创建动画集合
					Animation showAnimation = new AlphaAnimation(0, 1);// 创建透明度动画
					animationset.addAnimation(showAnimation);// 将动画添加到动画集合中
					// 创建一个缩放动画
					Animation animation1 = new ScaleAnimation(0, 1, 0, 1,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					// 将动画添加到动画集合中
					animationset.addAnimation(animation1);
					// 设置动画时长
					animationset.setDuration(250);
					// 保持动画最后的状态
					animationset.setFillAfter(true);
					// This set gets no listener, so its end does not re-enter this method.
					view.startAnimation(animationset);
				}

				break;
			} else if (buttonView != null) {
				buttonView.setBackgroundResource(resid);

				if (resid != 0) {
					AnimationSet animationset = new AnimationSet(true);// 创建动画集合
					Animation showAnimation = new AlphaAnimation(0, 1);// 创建透明度动画
					animationset.addAnimation(showAnimation);// 将动画添加到动画集合中
					// 创建一个缩放动画
					Animation animation1 = new ScaleAnimation(0, 1, 0, 1,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					// 将动画添加到动画集合中
					animationset.addAnimation(animation1);
					// 设置动画时长
					animationset.setDuration(250);
					// 保持动画最后的状态
					animationset.setFillAfter(true);
					view.startAnimation(animationset);
				}

				break;
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (this.view.getVisibility() != View.VISIBLE) {
			this.view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (this.view.getVisibility() != View.VISIBLE) {
			this.view.setVisibility(View.VISIBLE);
		}
	}
}
