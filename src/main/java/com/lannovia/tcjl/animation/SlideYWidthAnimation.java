/*
 * Moves a view along Y by a distance equal to its width. It enters from minus the width with a
 * small bounce before 0, and exits through -10 and -5 to minus the width.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideYWidthAnimation extends BaseAnimation{
  @Override
  protected void playIn(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY",
        -view.getWidth(), -10,-20, -5, -10, 0).setDuration(duration));
  }


  @Override
  protected void playOut(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY",
        0, -10,-5,-view.getWidth()).setDuration(duration));
  }

  @Override
  protected long computeDuration(long duration) {
    return duration;
  }

}
