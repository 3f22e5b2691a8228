/*
 * Maps each popup style to the animation class that plays it. getAnimator builds that class by
 * reflection, so every call gets a separate object with its own state.
 */
package com.lannovia.tcjl.animation;

/**
 * The popup's entry styles 1 to 6. Each getAnimator call builds a new animation.
 */
public enum PopupAnimation {
	jelly(SlideYWidthAnimation.class),
	scale(ZoomFadeAnimation.class),
	slideIn(SlideXWidthAnimation.class),
	flip(FlipAnimation.class),
	standard(FadeAnimation.class),
	slideOnTop(SlideYHeightAnimation.class);

	private final Class<? extends BaseAnimation> animatorClass;

	PopupAnimation(Class<? extends BaseAnimation> animatorClass) {
		this.animatorClass = animatorClass;
	}

	public BaseAnimation getAnimator() {
		try {
			// Needs a public no-argument constructor on each listed class; any reflection failure
			// is rethrown as an unchecked IllegalStateException.
			return animatorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
