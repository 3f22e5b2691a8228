/*
 * Flips a view about its top edge on the X axis while fading it, and keeps its own enter and exit
 * durations in step with setDuration.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class FlipAnimation extends BaseAnimation{
  /**
   * These follow setDuration, so the flip runs for the duration that getDuration reports.
   */
  long enterDuration = this.duration;
  /**
   * Field initializers run after the superclass's, so both start at the base default of 500.
   */
  long exitDuration = this.duration;

  @Override
  public BaseAnimation setDuration(long duration) {
    enterDuration = exitDuration = duration;
    return super.setDuration(duration);
  }

  @Override
  protected void playIn(View view) {
    // This replaces the centered pivot that animateIn set with the top-center point. Integer
    // division drops the half pixel, so a 101-wide view pivots at 50.
    ViewHelper.setPivotX(view, view.getWidth() / 2);
    ViewHelper.setPivotY(view, 0);
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90.0F, 0.0F)
        .setDuration(this.enterDuration), ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(this.enterDuration * 3L / 2));
  }

  @Override
  protected void playOut(View view) {
    ViewHelper.setPivotX(view, view.getWidth() / 2);
    ViewHelper.setPivotY(view, 0);
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", 0.0F, -90.0F)
        .setDuration(this.exitDuration), ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F).setDuration(this.exitDuration * 3L / 2));
  }

  @Override
  protected long computeDuration(long duration) {
    return duration;
  }

}
