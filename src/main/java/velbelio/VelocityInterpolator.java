package velbelio;

import android.view.animation.Interpolator;

/** Interpolator which also reports its velocity. */
abstract public class VelocityInterpolator implements Interpolator {

  /** Returns the velocity of the interpolation. */
  public abstract float getVelocity();
}
