/*
 * Runs 300 ms show and hide animations on views. The cart, the hint text and the cart buttons use
 * view Animations started with startAnimation, which only change how the view is drawn, so the
 * hide methods rely on goneAfter to set GONE once the animation ends. The toolbar instead uses
 * view.animate() on translationY, which moves the view itself and leaves it at the end position.
 */
package com.zenvodor.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 显示、隐藏的动画
 */
public class ShowHideAnimatorUtils {
    private static final long DURATION = 300;

    /**
     * 购物车从底部滑入
     */
    public static void showCar(View view) {
        // Made visible before starting, otherwise a GONE view would not draw the slide-in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translate(1f, 0f));
    }

    /**
     * 购物车滑出到底部后隐藏
     */
    public static void hideCar(View view) {
        goneAfter(view, translate(0f, 1f));
    }

    /**
     * 提示文字淡入
     */
    public static void showSubmitAlpha(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alpha(0f, 1f));
    }

    /**
     * 提示文字淡出后隐藏
     */
    public static void hideSubmitAlpha(View view) {
        goneAfter(view, alpha(1f, 0f));
    }

    /**
     * 顶部栏滑回
     */
    public static void showToolbar(View view) {
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    /**
     * 顶部栏向上滑出
     */
    public static void hideToolbar(View view) {
        // Moves up by the view's full height; before the first layout getHeight() is 0 and the
        // toolbar does not move.
        view.animate().translationY(-view.getHeight()).setDuration(DURATION).start();
    }

    /**
     * 商品的减号和数量淡入
     */
    public static void showCarButton(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alpha(0f, 1f));
    }

    /**
     * 商品的减号和数量淡出后隐藏
     */
    public static void hideCarButton(View view) {
        goneAfter(view, alpha(1f, 0f));
    }

    private static Animation translate(float fromY, float toY) {
        // RELATIVE_TO_SELF makes the Y values fractions of the view's own height: 1f is one full
        // height below its place and 0f is its place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    private static Animation alpha(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        return animation;
    }

    private static void goneAfter(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would reappear in place when the animation ends, because
                // this Animation does not keep its end state.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
