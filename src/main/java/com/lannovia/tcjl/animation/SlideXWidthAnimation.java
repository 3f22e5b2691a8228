/*
 * Slides a view horizontally: it enters from one view-width to the left and passes through small
 * offsets near zero before settling at 0, then exits by moving one width to the right.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideXWidthAnimation  extends BaseAnimation {
  @Override
  protected void playIn(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationX",
        -view.getWidth(), -10,-20, -5, -10, 0).setDuration(duration));
  }


  @Override
  protected void playOut(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationX",
        0, -10,view.getWidth()).setDuration(duration));
  }

  @Override
  protected long computeDuration(long duration) {
    return duration;
  }

}
