/*
 * Static helpers that build view animations for showing, hiding and swapping an image, plus a
 * coloured oval drawable. The show, hide and change methods start an animation on the given view
 * and attach a Listener whose end callback completes the effect, such as setting GONE after the
 * fade-out. With a null view, the show and hide methods only build and return the animation.
 */
package com.telrivo.widget.tools;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 这是View动画工具类 支持：1、隐藏动画 2、显示动画
 */
public class ViewTools {

    /**
     * 获取显示动画
     */
    public static Animation getShowAnim() {
        // Passing null returns a configured 500 ms fade-in without starting it or attaching a
        // listener.
        return showAnim(null);
    }

    /**
     * 获取隐藏动画
     */
    public static Animation getHideAnim() {
        return hideAnim(null);
    }

    /**
     * 开始一个显示动画
     *
     * @param view : 动画作用目标
     */
    public static Animation showAnim(View view) {
        Animation showAnim = new AlphaAnimation(0f, 1f);
        showAnim.setDuration(500);
        showAnim.setFillAfter(true);
        if (view != null) {
            // API 21 上不播放动画，直接显示
            if (Build.VERSION.SDK_INT != 21) {
                // A view that is not visible would not draw the fade, so it is made visible before
                // the animation starts.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                showAnim.setAnimationListener(new Listener(view, Listener.SHOW));
                view.startAnimation(showAnim);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        return showAnim;
    }

    /**
     * 开始一个隐藏动画
     *
     * @param view : 动画作用目标
     */
    public static Animation hideAnim(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        if (view != null) {
            // API 21 上不播放动画，直接隐藏
            if (Build.VERSION.SDK_INT != 21) {
                // Made visible first so a hidden view can play the 250 ms fade-out; the HIDE
                // listener sets GONE when it ends.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                view.startAnimation(animationSet);
                animationSet.setAnimationListener(new Listener(view, Listener.HIDE));
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return animationSet;
    }

    /**
     * 开始一个图片转变动画
     *
     * @param imageView : 动画作用目标
     */
    public static void changeImageResource(ImageView imageView, int resid) {
        // A null view or a zero resource id leaves the image untouched.
        if (imageView != null && resid != 0) {
            AnimationSet animationSet = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(0.5f, 1);
            animationSet.addAnimation(alphaAnimation);
            // First stage: the old image shrinks to nothing around its centre, and the CHANGE
            // listener then sets resid and plays the grow-in.
            Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnimation);
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            imageView.startAnimation(animationSet);
            animationSet.setAnimationListener(new Listener(imageView, Listener.CHANGE, resid));
        }
    }

    public static ShapeDrawable getOvalDrawable(int color) {
        // The oval fills whatever bounds the drawable is given and is painted in the given ARGB
        // color.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
