/*
 * Slides a view vertically by its own height: it enters from one height above its place, a
 * translationY of minus the height, and leaves the same way, each over the full duration.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideYHeightAnimation extends BaseAnimation {

    @Override
    protected void playIn(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0).setDuration(duration));

    }

    @Override
    protected void playOut(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight()).setDuration(duration));
    }

    @Override
    protected long computeDuration(long duration) {
        return duration;
    }
}
