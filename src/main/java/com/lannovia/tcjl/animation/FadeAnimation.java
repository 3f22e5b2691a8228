/*
 * Fades a view's alpha in or out. With the default duration of 500 ms, the fade-in lasts 500*3/2 =
 * 750 ms and the fade-out 500*2/3 = 333 ms, while getDuration still reports 500.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeAnimation extends BaseAnimation{
  @Override
  protected void playIn(View view) {
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(this.duration * 3L / 2));
  }

  @Override
  protected void playOut(View view) {
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F).setDuration(this.duration * 2L / 3));
  }

  @Override
  protected long computeDuration(long duration) {
    return duration;
  }

}
