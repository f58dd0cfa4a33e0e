/*
 * Static helpers that use ValueAnimator with an accelerate-decelerate curve to animate a View's
 * alpha or translation, or a TextView's text size. Each show helper makes the view VISIBLE and
 * sets its start value first. Each hide helper animates the view out and, when the animation ends,
 * sets GONE or INVISIBLE and restores the alpha or translation to its resting value. Slide
 * distances are read from the view's current width or height, so the view must already be laid
 * out. Calls return at once, and a second call on the same view runs alongside the first, with
 * both writing the same property.
 */
package com.obletia.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * 动画工具类 - 提供统一的动画效果
 */
public class AnimationUtils {

    // 默认动画时长
    public static final long DEFAULT_DURATION = 300;

    /**
     * 淡入动画
     */
    public static void fadeIn(View view, long duration) {
        // The view is made visible before alpha is driven from 0 to 1; until the first frame it
        // keeps whatever alpha it already had.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // ofFloat yields boxed Float values, hence the cast before setAlpha.
            view.setAlpha((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void fadeIn(View view) {
        // Uses the 300 ms default.
        fadeIn(view, DEFAULT_DURATION);
    }

    /**
     * 淡出动画
     */
    public static void fadeOut(View view, long duration, boolean setGoneAfter) {
        // Always starts from full opacity, whatever the view's current alpha; e.g. a view at 0.5
        // jumps to 1 before fading.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setAlpha((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset to 1 only after the view is hidden, so nothing flashes on screen
                // and a later fadeIn or setVisibility(VISIBLE) shows the view fully opaque.
                view.setVisibility(setGoneAfter ? View.GONE : View.INVISIBLE);
                view.setAlpha(1f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    public static void fadeOut(View view) {
        // Defaults to GONE, which also releases the view's layout space; use the three-argument
        // form with false to keep the space as INVISIBLE.
        fadeOut(view, DEFAULT_DURATION, true);
    }

    /**
     * 从左侧滑入动画
     */
    public static void slideInFromLeft(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        // The offset is applied before start so the view does not appear at its resting place
        // first; e.g. a 400 px wide view begins at -400 and slides to 0, and a width of 0 gives no
        // movement.
        view.setTranslationX(-view.getWidth());
        ValueAnimator animator = ValueAnimator.ofFloat(-view.getWidth(), 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationX((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void slideInFromLeft(View view) {
        slideInFromLeft(view, DEFAULT_DURATION);
    }

    /**
     * 从左侧滑出动画
     */
    public static void slideOutToLeft(View view, long duration, boolean setGoneAfter) {
        // Always travels from 0 to minus the width, ignoring any translation the view already has.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -view.getWidth());
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationX((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(setGoneAfter ? View.GONE : View.INVISIBLE);
                // Translation is restored only after hiding, so the next show or slide starts from
                // the resting position.
                view.setTranslationX(0f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    public static void slideOutToLeft(View view) {
        slideOutToLeft(view, DEFAULT_DURATION, true);
    }

    /**
     * 从右侧滑入动画
     */
    public static void slideInFromRight(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        // Mirror of the left slide: e.g. a 400 px wide view begins at +400, just past its right
        // edge, and moves to 0.
        view.setTranslationX(view.getWidth());
        ValueAnimator animator = ValueAnimator.ofFloat(view.getWidth(), 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationX((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void slideInFromRight(View view) {
        slideInFromRight(view, DEFAULT_DURATION);
    }

    /**
     * 从右侧滑出动画
     */
    public static void slideOutToRight(View view, long duration, boolean setGoneAfter) {
        // Moves from 0 to plus the width; e.g. 400 px wide ends at +400 before being hidden.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, view.getWidth());
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationX((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(setGoneAfter ? View.GONE : View.INVISIBLE);
                // Reset after hiding so the view's resting position is intact for the next show.
                view.setTranslationX(0f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    public static void slideOutToRight(View view) {
        slideOutToRight(view, DEFAULT_DURATION, true);
    }

    /**
     * 从顶部滑入动画
     */
    public static void slideInFromTop(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        // Uses height instead of width; e.g. a 120 px tall view starts at -120 and drops into
        // place.
        view.setTranslationY(-view.getHeight());
        ValueAnimator animator = ValueAnimator.ofFloat(-view.getHeight(), 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationY((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void slideInFromTop(View view) {
        slideInFromTop(view, DEFAULT_DURATION);
    }

    /**
     * 滑出到顶部动画
     */
    public static void slideOutToTop(View view, long duration, boolean setGoneAfter) {
        // Rises from 0 to minus the height, ignoring any current vertical translation.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -view.getHeight());
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationY((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(setGoneAfter ? View.GONE : View.INVISIBLE);
                // Vertical translation is restored after hiding, so a later show is not offset.
                view.setTranslationY(0f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    public static void slideOutToTop(View view) {
        slideOutToTop(view, DEFAULT_DURATION, true);
    }

    /**
     * 从底部滑入动画
     */
    public static void slideInFromBottom(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        // e.g. a 120 px tall view starts at +120, below its resting place, and rises to 0.
        view.setTranslationY(view.getHeight());
        ValueAnimator animator = ValueAnimator.ofFloat(view.getHeight(), 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationY((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void slideInFromBottom(View view) {
        slideInFromBottom(view, DEFAULT_DURATION);
    }

    /**
     * 从底部滑出动画
     */
    public static void slideOutToBottom(View view, long duration, boolean setGoneAfter) {
        // Moves from 0 to plus the height before the view is hidden.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, view.getHeight());
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            view.setTranslationY((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(setGoneAfter ? View.GONE : View.INVISIBLE);
                // Restored after hiding, like the other slide-outs.
                view.setTranslationY(0f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    public static void slideOutToBottom(View view) {
        slideOutToBottom(view, DEFAULT_DURATION, true);
    }

    /**
     * 文字放大动画（从当前大小）
     */
    public static void textGrowAnimation(TextView textView, float toSize, long duration) {
        // getTextSize returns pixels, while setTextSize(float) takes sp, so dividing by
        // scaledDensity converts the start value to sp; e.g. 42 px at scaledDensity 3 is 14 sp,
        // animated to toSize, which is also taken as sp.
        ValueAnimator animator = ValueAnimator.ofFloat(textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity, toSize);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            textView.setTextSize((Float) animation.getAnimatedValue());
        });
        animator.start();
    }

    /**
     * 文字缩小动画（恢复原始大小）
     */
    public static void textShrinkAnimation(TextView textView, float originalSize, long duration) {
        // Same computation as textGrowAnimation; the direction comes only from whether
        // originalSize is above or below the current size in sp.
        ValueAnimator animator = ValueAnimator.ofFloat(textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity, originalSize);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            textView.setTextSize((Float) animation.getAnimatedValue());
        });
        animator.start();
    }
}
