/*
 * Runs a view's enter or exit animation: animateIn and animateOut center the pivot, replace the
 * shared AnimatorSet, let the subclass add animators to it through getAnimatorSet, then start it.
 * Because playIn and playOut run after centerPivot, a subclass may move the pivot again inside
 * them.
 */
package com.lannovia.tcjl.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimation {
  public long duration = 500;

  /**
   * A new set for each animateIn and animateOut call. Subclasses only add animators to it.
   */
  private AnimatorSet animatorSet = new AnimatorSet();

  protected abstract void playIn(View view);

  protected abstract void playOut(View view);

  protected abstract long computeDuration(long duration);

  public void animateIn(View view) {
    centerPivot(view);
    animatorSet = new AnimatorSet();
    playIn(view);
    animatorSet.start();
  }

  public void animateOut(View view) {
    centerPivot(view);
    animatorSet = new AnimatorSet();
    playOut(view);
    animatorSet.start();
  }

  public void centerPivot(View view) {
    // The pivot is half the size as a float, so a 101-pixel-wide view pivots at 50.5.
    ViewHelper.setPivotX(view, (float) (view.getWidth() / 2.0));
    ViewHelper.setPivotY(view, (float) (view.getHeight() / 2.0));
  }

  public BaseAnimation setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public long getDuration() {
    return computeDuration(this.duration);
  }

  public AnimatorSet getAnimatorSet() {
    return this.animatorSet;
  }

}
