/*
 * Animates one View property along a key-frame curve. addKey collects points, setup sorts them by
 * frame position, fills a SplineState and fits the curves, and each subclass's setProperty writes
 * getValue(t) to its own property. A value is an offset plus curveFit's value at t times an
 * amplitude, and getVelocity differentiates the same expression. setup must run with at least one
 * key before getValue, getVelocity or setProperty, because splineState stays null until then.
 */
package velbelio;

import android.os.Build;
import android.view.View;

import androidx.constraintlayout.motion.utils.CustomSupport;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintAttribute;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * ViewSpline is a Spline active in animations
 */
public abstract class ViewSpline {
  /**
   * Taken from the last addKey call; setup passes it to SplineState and on to curveFit.type.
   */
  int curveType = 0;
  /**
   * Keeps the last wave type that was not -1.
   */
  public int waveType = 0;

  String type;

  protected ConstraintAttribute customVariable;

  ArrayList<SplinePoint> keyPoints = new ArrayList<>();

  public abstract void setProperty(View view, float t);

  @Override
  public String toString() {
    String str = type;

    // Each key prints as [frame , value] with at most two decimals; for example, a key at frame 50
    // with value 0.126 prints [50 , 0.13] after the type.
    DecimalFormat df = new DecimalFormat("##.##");
    for (SplinePoint point : keyPoints) {
      str += "[" + point.mPosition + " , " + df.format(point.value) + "] ";
    }
    return str;
  }

  /**
   * get the value of the spline based on t
   *
   * @param t Normalized
   * @return the value of the spline
   */
  public final float getValue(float t) {
    // With a position curve, mValues receives the fitted offset and amplitude at t; with one key,
    // the first tangent and first value are used instead. Example: offset 1, amplitude 2 and
    // curveFit value 0.5 give 1 + 0.5 * 2 = 2.
    SplineState state = splineState;
    if (state.splineCurve != null) {
      state.splineCurve.getPos(t, state.mValues);
    } else {
      state.mValues[0] = state.mTangents[0];
      state.mValues[1] = state.mYValues[0];
    }
    return (float) (state.mValues[0] + state.curveFit.getValue(t) * state.mValues[1]);
  }

  /**
   * get the slope representing the velocity of the spline based on t
   *
   * @param t Normalized
   * @return the slope
   */
  public final float getVelocity(
          float t /* Normalized */) {
    // SplineState.getSlope differentiates the same offset-plus-scaled-amplitude expression that
    // getValue evaluates.
    return (float) splineState.getSlope(t);
  }

  /**
   * Add the new key value
   *
   * @param position the position in the key frames
   * @param curveType the type of curve
   * @param waveType the type of wave -1 if not part of wave
   */
  public final void addKey(int position, int curveType, int waveType, float time, float period, float shape,
                           ConstraintAttribute custom) {
    // Keys may arrive in any frame order because setup sorts them; curveType and custom are
    // overwritten on each call, so the last key decides them for the whole spline.
    keyPoints.add(new SplinePoint(position, time, period, shape));
    if (waveType != -1) {
      this.waveType = waveType;
    }
    this.curveType = curveType;
    this.customVariable = custom;
  }

  static final class SplinePoint {
    float value;
    float tangent;
    float percent;
    int mPosition;
    /**
     * time is stored as percent, period as tangent and shape as value; in SplineState the period
     * becomes the offset and the shape the amplitude that getValue combines.
     */
    public SplinePoint(int position, float time, float period, float shape) {
      this.mPosition = position; // key frame number
      this.value = shape;
      this.tangent = period;
      this.percent = time;
    }
  }

  /**
   * prepare the data for spline creation
   */
  public final void setup(float curveFit) {
    int count = keyPoints.size();
    // With no keys, setup returns and leaves splineState null.
    if (count == 0) {
      return;
    }
    Collections.sort(keyPoints, new Comparator<SplinePoint>() {
      @Override
      public int compare(SplinePoint a, SplinePoint b) {
        return Integer.compare(a.mPosition, b.mPosition);
      }
    });
    double[] time = new double[count];
    double[][] values = new double[count][2];
    this.splineState = new SplineState(curveType, waveType, count);
    int i = 0;
    for (SplinePoint point : keyPoints) {
      // Percent is scaled by 0.01 for the time array but kept raw in mProgress, and frame
      // positions become mTimePoints by dividing by 100, so frame 25 becomes 0.25.
      time[i] = point.percent * 0.01;
      values[i][0] = point.value;
      values[i][1] = point.tangent;
      SplineState pointState = splineState;
      pointState.mTimePoints[i] = point.mPosition / 100.0;
      pointState.mProgress[i] = point.percent;
      pointState.mTangents[i] = point.tangent;
      pointState.mYValues[i] = point.value;
      i++;
    }
    SplineState state = splineState;
    state.mDuration = curveFit;
    double[][] stateValues = new double[state.mTimePoints.length][2];
    // One slot larger than the key count; getValue and getSlope read slots 0 and 1.
    state.mValues = new double[state.mYValues.length + 1];
    state.mSlopeValues = new double[state.mYValues.length + 1];

    // Pads curveFit so it spans 0 to 1 by repeating the end key's progress where a key is missing.
    // Example: keys at 0.2 and 0.8 with progress 10 and 30 add the points (0, 10) and (1, 30).
    if (state.mTimePoints[0] > 0) {
      state.curveFit.addPoint(0, state.mProgress[0]);
    }
    int last = state.mTimePoints.length - 1;
    if (state.mTimePoints[last] < 1) {
      state.curveFit.addPoint(1, state.mProgress[last]);
    }
    for (int j = 0; j < stateValues.length; j++) {
      stateValues[j][0] = state.mTangents[j];
      for (int k = 0; k < state.mYValues.length; k++) {
        stateValues[k][1] = state.mYValues[k];
      }
      state.curveFit.addPoint(state.mTimePoints[j], state.mProgress[j]);
    }

    // scale the periods so the area under them equals their sum, then accumulate the areas
    CurveFit fit = state.curveFit;
    double totalPeriod = 0;
    // Example: periods 1 and 3 at positions 0 and 1 sum to 4 with trapezoid area 2, so both double
    // to 2 and 6, and areas becomes [0, 4].
    for (int j = 0; j < fit.periods.length; j++) {
      totalPeriod += fit.periods[j];
    }
    double totalArea = 0;
    for (int j = 1; j < fit.periods.length; j++) {
      float average = (fit.periods[j - 1] + fit.periods[j]) / 2.0f;
      totalArea += (fit.positions[j] - fit.positions[j - 1]) * average;
    }
    for (int j = 0; j < fit.periods.length; j++) {
      fit.periods[j] = (float) (fit.periods[j] * (totalPeriod / totalArea));
    }
    fit.areas[0] = 0;
    for (int j = 1; j < fit.periods.length; j++) {
      float average = (fit.periods[j - 1] + fit.periods[j]) / 2.0f;
      double width = fit.positions[j] - fit.positions[j - 1];
      fit.areas[j] = fit.areas[j - 1] + width * average;
    }
    fit.normalized = true;

    // A position curve needs at least two keys; with one key, splineCurve stays null and getValue
    // and getSlope use the first key's values directly.
    if (state.mTimePoints.length > 1) {
      state.splineCurve = androidx.constraintlayout.core.motion.utils.CurveFit.get(0,
          state.mTimePoints, stateValues);
    } else {
      state.splineCurve = null;
    }
    splineCurve = androidx.constraintlayout.core.motion.utils.CurveFit.get(0, time, values);
  }

  static final class CustomSet extends ViewSpline {
    float[] mTempValue = new float[1];

    @Override
    public void setProperty(View view, float t) {
      // The one reused array avoids an allocation on every frame; customVariable is the attribute
      // from the last addKey.
      mTempValue[0] = getValue(t);
      CustomSupport.setInterpolatedValue(customVariable, view, mTempValue);
    }
  }

  static final class ElevationSet extends ViewSpline {

    @Override
    public void setProperty(View view, float t) {
      // setElevation exists only from API 21; on older devices this call does nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        view.setElevation(getValue(t));
      }
    }
  }

  static final class AlphaSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setAlpha(getValue(t));
    }
  }

  static final class RotationSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setRotation(getValue(t));
    }
  }

  static final class RotationXSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setRotationX(getValue(t));
    }
  }

  static final class RotationYSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setRotationY(getValue(t));
    }
  }

  static final class ScaleXSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setScaleX(getValue(t));
    }
  }

  static final class ScaleYSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setScaleY(getValue(t));
    }
  }

  static final class TranslationXSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setTranslationX(getValue(t));
    }
  }

  static final class TranslationYSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      view.setTranslationY(getValue(t));
    }
  }

  static final class TranslationZSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        view.setTranslationZ(getValue(t));
      }
    }
  }

  static final class ProgressSet extends ViewSpline {
    boolean mNoMethod = false;

    @Override
    public void setProperty(View view, float t) {
      // A MotionLayout is set directly; any other view is probed by reflection for a public
      // setProgress(float).
      if (view instanceof MotionLayout) {
        ((MotionLayout) view).setProgress(getValue(t));

      } else {
        if (mNoMethod) {
          return;
        }
        Method method = null;
        try {
          method = view.getClass().getMethod("setProgress", new Class[]{Float.TYPE});
        } catch (NoSuchMethodException e) {
          // Remembers the missing method so later frames return at once without another lookup.
          mNoMethod = true;
        }
        if (method != null) {
          try {
            method.invoke(view, getValue(t));
          } catch (IllegalAccessException e) {
            // the progress is left unchanged
          } catch (InvocationTargetException e) {
            // the progress is left unchanged
          }
        }
      }
    }
  }

  /**
   * Leaves the view untouched for every t.
   */
  static final class NoOpSet extends ViewSpline {
    @Override
    public void setProperty(View view, float t) {}
  }

  /**
   * Manages the state of an active spline
   */
  static final class SplineState {

    /**
     * Holds setup's curveFit argument.
     */
    float mDuration;
    public HashMap<String, ConstraintAttribute> customVars = new HashMap<>();
    CurveFit curveFit = new CurveFit();

    androidx.constraintlayout.core.motion.utils.CurveFit splineCurve;
    private final int mWaveType;
    int mCurveType;
    float[] mYValues;
    double[] mTimePoints;
    float[] mProgress;
    float[] mTangents;
    float[] mExtraValues;
    SplineState(int curveType, int waveType, int points) {
      mCurveType = curveType;
      mWaveType = waveType;
      curveFit.type = curveType;
      mYValues = new float[points];
      mTimePoints = new double[points];
      mProgress = new float[points];
      mTangents = new float[points];
      mExtraValues = new float[points];
    }

    double[] mValues;
    double[] mSlopeValues;

    /**
     * Applies the product rule to offset + value * amplitude: the offset's slope, plus the value
     * times the amplitude's slope, plus the value's slope times the amplitude. Without a position
     * curve both curve slopes are zero, so the result is curveFit's slope times the first key's
     * value.
     */
    public final double getSlope(float t) {
      if (splineCurve != null) {
        splineCurve.getSlope(t, mSlopeValues);
        splineCurve.getPos(t, mValues);
      } else {
        mSlopeValues[0] = 0;
        mSlopeValues[1] = 0;
        mValues[1] = mYValues[0];
      }
      double value = curveFit.getValue(t);
      double slope = curveFit.getSlope(t);
      return mSlopeValues[0] + value * mSlopeValues[1] + slope * mValues[1];
    }
  }

  private SplineState splineState;
  private androidx.constraintlayout.core.motion.utils.CurveFit splineCurve;
}
