/*
 * Animation listener that keeps its view visible while an animation starts or repeats, then
 * finishes the effect by type. HIDE removes the view from layout, SHOW leaves it visible, and
 * CHANGE swaps the drawable and plays a grow-and-fade-in animation. ViewTools creates one for each
 * animation it starts.
 */
package com.telrivo.widget.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

class Listener implements Animation.AnimationListener {

    /**
     * 消失动画
     */
    public static final int HIDE = 0x0;
    /**
     * 显示动画
     */
    public static final int SHOW = 0x1;
    /**
     * 图片转变动画
     */
    public static final int CHANGE = 0x2;

    private View view;
    private ImageView imageView;

    private int animationType;
    /**
     * Drawable resource applied on CHANGE; it stays zero with the two-argument constructor, and
     * CHANGE then does nothing.
     */
    private int resid;

    /**
     * 构造方法
     *
     * @param view          : 动画作用的view
     * @param animationType : 动画类型
     */
    public Listener(View view, int animationType) {
        this.view = view;
        this.animationType = animationType;
    }

    /**
     * 构造方法 + 图片资源
     */
    public Listener(ImageView imageView, int animationType, int resid) {
        this.imageView = imageView;
        this.animationType = animationType;
        this.resid = resid;
        // view also points at the image, so the start and repeat callbacks, which only use view,
        // work with either constructor.
        this.view = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (animationType) {
            case HIDE:
                // Clearing removes the finished fade, whose fill-after would otherwise keep its
                // transparent last frame applied to the view.
                view.clearAnimation();
                view.setVisibility(View.GONE);
                break;
            case SHOW:
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case CHANGE:
                if (imageView != null && resid != 0) {
                    imageView.setImageResource(resid);
                    // Second stage of the change: the new image grows from zero to full size
                    // around its centre while fading in over 250 ms, and fill-after holds the
                    // final full-size frame.
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation alphaAnimation = new AlphaAnimation(0, 1);
                    animationSet.addAnimation(alphaAnimation);
                    Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.setDuration(250);
                    animationSet.setFillAfter(true);
                    view.startAnimation(animationSet);
                }
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
