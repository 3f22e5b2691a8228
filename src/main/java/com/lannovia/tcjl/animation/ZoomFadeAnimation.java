/*
 * Zooms and fades a view. On entry it rises from half its height above, scales from 0.3 to full
 * size with a brief 1.1 vertical overshoot, and fades in; on exit it scales toward zero, moves up
 * and fades out.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomFadeAnimation extends BaseAnimation{
  @Override
  protected void playIn(View view) {
    // The half height uses integer division, so a height of 201 starts the view at -100. Alpha
    // runs 1.5 times the duration, which is 750 ms for 500.
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() / 2, 0)
            .setDuration(this.duration), ObjectAnimator.ofFloat(view, "scaleX", 0.3F, 0.5F, 1.0F).setDuration(this.duration),
        ObjectAnimator.ofFloat(view, "scaleY", 0.3F, 0.5F, 1.0F, 1.1F, 1.0F).setDuration(this.duration),
        ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(this.duration * 3L / 2));
  }

  @Override
  protected void playOut(View view) {
    this.getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight() / 2).setDuration(this.duration),
        ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.5F, 0.0F).setDuration(this.duration),
        ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.5F, 0.0F).setDuration(this.duration),
        ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F).setDuration(this.duration * 3L / 2));
  }

  @Override
  protected long computeDuration(long duration) {
    return duration;
  }

}
