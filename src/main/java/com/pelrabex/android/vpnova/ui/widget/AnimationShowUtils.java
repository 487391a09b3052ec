/*
 * Static helpers that show or hide a view with view animations: a plain fade, or a fade combined
 * with a slide by the view's own height. Each helper sets the final visibility before its
 * animation starts, so the view's layout state is already final while the animation plays.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public final class AnimationShowUtils {

    /**
     * Selects fade-in or fade-out in animateVisibility.
     */
    public enum  AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * Visibility is set up front, VISIBLE for show and INVISIBLE for hide, and the alpha runs 0 to
     * 1 or 1 to 0 over duration milliseconds. A null state leaves both ends at 0 and the
     * visibility unchanged.
     */
    public static void animateVisibility(final View view, final AnimationState animationState, long duration) {

        float start = 0.0F;
        float end = 0.0F;
        if (animationState == AnimationState.STATE_SHOW) {
            start = 0.F;
            end = 1.F;
            view.setVisibility(View.VISIBLE);
        } else if (animationState == AnimationState.STATE_HIDDEN) {
            start = 1.F;
            end = 0.F;
            view.setVisibility(View.INVISIBLE);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);
        // fillAfter holds the end alpha until the listener clears the animation when it ends.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * Moves the view down by one full height of itself while fading out; the view is marked GONE
     * first.
     */
    public static void hideSlideDown(View view, long duration) {
        view.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.0F);

        // Passing true makes the translate and the alpha share one interpolator, and the set's
        // duration and fillAfter apply to both.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.setAnimation(animationSet);
        view.startAnimation(animationSet);
    }

    /**
     * The view is made VISIBLE, then starts one own height below its final place and slides up
     * into it while fading in.
     */
    public static void showSlideUp(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1.0F);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.setAnimation(animationSet);
        view.startAnimation(animationSet);
    }

    /**
     * Same as hideSlideDown, except the Y delta is -1, so the view slides up by its own height.
     */
    public static void hideSlideUp(View view, long duration) {
        view.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.0F);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.setAnimation(animationSet);
        view.startAnimation(animationSet);
    }

}
