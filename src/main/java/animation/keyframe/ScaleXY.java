package animation.keyframe;

/** A pair of X and Y scale values. */
public final class ScaleXY {

  public float scaleX;
  public float scaleY;

  /**
   * Both axes default to 1, which means no scaling.
   */
  public ScaleXY() {
    this(1f, 1f);
  }

  public ScaleXY(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Override
  public final String toString() {
    return scaleX + "x" + scaleY;
  }
}
