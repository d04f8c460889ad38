/*
 * Holds a start and end value with the frames they span, and turns those frames into progress
 * fractions of the owning composition's frame range. getEndProgress builds on getStartProgress,
 * and both cache their result in public fields on the first call. Keyframes built without a
 * composition report the whole range, 0 to 1. isStatic reports whether any of the three
 * interpolators is set.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.BaseInterpolator;

import com.airbnb.lottie.LottieComposition;

import model.KeyframeValue;

/**
 * A keyframe of an animation: start and end values between a start frame and an end frame.
 */
public class Keyframe<T> {
  public final LottieComposition composition;

  public PointF pathStartPoint = null;
  public PointF pathEndPoint = null;

  public final T startValue;
  /**
   * Unlike startValue, this is not final, so the end value can be replaced after construction.
   */
  public T endValue;
  public final BaseInterpolator interpolator;
  public final BaseInterpolator xInterpolator;
  public final BaseInterpolator yInterpolator;

  // Sentinel defaults until a value is set.
  public float startValueFloat = -3987645.8f;

  public float endValueFloat = -3987645.8f;

  public int startValueInt = 784923401;

  public int endValueInt = 784923401;
  public final float startFrame;

  /**
   * Null means the keyframe has no end frame, and getEndProgress then gives 1.
   */
  public Float endFrame;

  // Float.MIN_VALUE marks a progress that has not been computed yet.
  public float startProgress = Float.MIN_VALUE;

  public float endProgress = Float.MIN_VALUE;

  /**
   * Builds a keyframe with no composition and no interpolators whose start and end value are the
   * same object, so isStatic is true and progress spans 0 to 1.
   */
  public Keyframe(T startEndValue) {
    composition = null;
    this.startValue = startEndValue;
    endValue = startEndValue;
    interpolator = null;
    xInterpolator = null;
    yInterpolator = null;
    startFrame = Float.MIN_VALUE;
    endFrame = Float.MAX_VALUE;
  }

  public Keyframe(
      LottieComposition composition,
      Object startValue,
      /* Nullable */ Object endValue,
      /* Nullable */ BaseInterpolator interpolator,
      float startFrame,
      /* Nullable */ Float endFrame) {
    this.composition = composition;
    // The cast to T is unchecked, so a value of the wrong type fails only where it is later read
    // as T.
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    this.interpolator = interpolator;
    xInterpolator = null;
    yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe(
      LottieComposition composition,
      Object startValue,
      /* Nullable */ Object endValue,
      /* Nullable */ BaseInterpolator interpolator,
      /* Nullable */ BaseInterpolator xInterpolator,
      /* Nullable */ BaseInterpolator yInterpolator,
      float startFrame,
      /* Nullable */ Float endFrame) {
    this.composition = composition;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe(KeyframeValue startValue, KeyframeValue endValue) {
    composition = null;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    interpolator = null;
    xInterpolator = null;
    yInterpolator = null;
    startFrame = Float.MIN_VALUE;
    endFrame = Float.MAX_VALUE;
  }

  /**
   * Sets only the per-axis interpolators and leaves endFrame null.
   */
  public Keyframe(
      LottieComposition composition,
      Object startValue,
      Object endValue,
      /* Nullable */ BaseInterpolator xInterpolator,
      /* Nullable */ BaseInterpolator yInterpolator,
      float startFrame) {
    this.composition = composition;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = null;
  }

  public final boolean isStatic() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  public final float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // With a composition spanning frames 0 to 100 and startFrame 25, this gives 0.25, which is
      // kept for later calls.
      startProgress =
          (startFrame - composition.startFrame) / (composition.endFrame - composition.startFrame);
    }
    return startProgress;
  }

  public final float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        // Without an end frame the keyframe runs to the end.
        endProgress = 1f;
      } else {
        // Adds the keyframe's length as a fraction of the range to the start progress: frames 25
        // to 50 of 0 to 100 give 0.25 + 0.25 = 0.5. If the composition's start and end frame are
        // equal, the float division gives infinity or NaN.
        float startProgress = getStartProgress();
        float durationFrames = endFrame - startFrame;
        float keyframeProgressDuration =
            durationFrames / (composition.endFrame - composition.startFrame);
        endProgress = startProgress + keyframeProgressDuration;
      }
    }
    return endProgress;
  }

  @Override
  public final String toString() {
    return "Keyframe{"
        + "startValue="
        + startValue
        + ", endValue="
        + endValue
        + ", startFrame="
        + startFrame
        + ", endFrame="
        + endFrame
        + ", interpolator="
        + interpolator
        + '}';
  }
}
