/*
 * Holds the state and constants for scroll and fling motion. A static block builds a 101-entry
 * spline position table by bisection and sets the normalizing constants. The constructor turns
 * screen density and scroll friction into deceleration values. startScroll records the start,
 * target, time and duration of a timed scroll. splineFlingDistance and computeSplineDeceleration
 * give a normalized fling distance and a log-scale deceleration, and both read the shared statics
 * and friction fields.
 */
package velbelio;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public final class FlingScroller {
    public static float sDecelerationRate;
    /**
     * Entry i is the spline position for progress i/100, so the table has 101 entries and entry
     * 100 is forced to exactly 1.
     */
    public static final float[] SPLINE_POSITION;
    private static float sSplineScale;
    private static float sSplineNormalize;
    private final float pixelsPerInch;
    public float flingDeceleration;
    public int maximum;
    public int overshoot;
    public int lowerBound;
    public boolean flywheel;
    public float deceleration;
    public float friction;
    public int currentPosition;
    public int duration;
    public long startTime;
    public int start;
    public boolean finished;
    public TimeInterpolator interpolator;
    public float distance;
    public int finalPosition;
    public int offset;
    public int minimum;
    public int upperBound;
    public int splineStart;
    public float durationReciprocal;
    public int mode;
    public float finalVelocity;
    public int flags;
    public float velocity;
    public float lastPosition;

    // Precomputes the spline position table by bisection.
    static {
        SPLINE_POSITION = new float[101];
        float xMin = 0.0f;
        float yMin = 0.0f;
        // xMin is not reset between iterations: alpha only grows, so the x for alpha i/100 is
        // never below the x found for the previous alpha, and the search can start there.
        for (int i = 0; i < 100; i++) {
            float alpha = i / 100.0f;
            float xMax = 1.0f;
            float x;
            float tx;
            float coef;
            float cube;
            while (true) {
                x = (xMax - xMin) / 2.0f + xMin;
                tx = 1.0f - x;
                coef = x * 3.0f * tx;
                cube = x * x * x;
                float value = (0.175f * tx + 0.35000002f * x) * coef + cube;
                // Bisection stops once the curve value is within 1e-5 of alpha.
                if (Math.abs(value - alpha) < 1.0E-5d) {
                    break;
                }
                if (value > alpha) {
                    xMax = x;
                    continue;
                }
                xMin = x;
            }
            // The stored position reuses the x that was just found, but weights the cubic
            // differently (0.5 and 1 instead of 0.175 and 0.35).
            SPLINE_POSITION[i] = coef * (tx * 0.5f + x) + cube;
            float yMax = 1.0f;
            while (true) {
                float y = (yMax - yMin) / 2.0f + yMin;
                float ty = 1.0f - y;
                float value = y * 3.0f * ty * (ty * 0.5f + y) + y * y * y;
                if (Math.abs(value - alpha) < 1.0E-5d) {
                    break;
                }
                if (value > alpha) {
                    yMax = y;
                    continue;
                }
                yMin = y;
            }
        }
        SPLINE_POSITION[100] = 1.0f;
        sSplineScale = 8.0f;
        sSplineNormalize = 1.0f;
        // sSplineNormalize must be 1 during this call so the call returns the raw distance; its
        // reciprocal then makes splineFlingDistance(1) come out as 1.
        sSplineNormalize = 1.0f / FlingScroller.splineFlingDistance(1.0f);
        // Equals ln 0.78 / ln 0.9, which is about 2.358.
        FlingScroller.sDecelerationRate = (float) (Math.log(0.78d) / Math.log(0.9d));
    }

    private FlingScroller(Context context, byte b) {
        // Flywheel is on only when the app's target SDK is 11 or higher.
        this(context, context.getApplicationInfo().targetSdkVersion >= 11);
    }

    private float computePhysicalFling(float velocity) {
        // Scales the value by pixels per inch and a fixed factor; with density 2, pixelsPerInch is
        // 320 and the result is about 123548 times the value.
        return ((386.0878f * this.pixelsPerInch) * velocity);
    }

    private FlingScroller(Context context, boolean flywheel) {
        this.friction = ViewConfiguration.getScrollFriction();
        this.finished = true;
        this.interpolator = null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 is the baseline density, so density 1.5 gives 240 pixels per inch.
        pixelsPerInch = 160.0f * metrics.density;
        flingDeceleration = computePhysicalFling(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
        // deceleration uses the fixed coefficient 0.84, while flingDeceleration above uses the
        // system scroll friction.
        deceleration = computePhysicalFling(0.84f);
    }

    public FlingScroller(Context context) {
        this(context, (byte) 0);
    }

    /**
     * Mode 0 is a timed scroll from start to start + distance; the position, offset and
     * last-position trackers all restart at 0.
     */
    public final void startScroll(int start, int distance, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.start = start;
        currentPosition = 0;
        finalPosition = start + distance;
        offset = 0;
        this.distance = (float) distance;
        lastPosition = 0.0f;
        // A duration of 0 makes this float reciprocal Infinity rather than throwing.
        durationReciprocal = 1.0f / ((float) this.duration);
    }

    public final double computeSplineDeceleration(float f) {
        // Returns ln(0.35·|v| / (friction · deceleration)); a velocity of 0 gives negative
        // infinity.
        return Math.log((0.35f * Math.abs(f)) / (this.friction * this.deceleration));
    }

    public static float splineFlingDistance(float velocity) {
        // The velocity is scaled by 8 first. Below 1 the result is f − (1 − e^−f); from 1 up it is
        // 0.3679 + (1 − e^(1−f)) · 0.6321. The two pieces meet at 0.3679 when f is 1. Velocity 1
        // gives f = 8 and a raw value of about 0.9994, which normalizes to 1.
        float f = velocity * FlingScroller.sSplineScale;
        if (f < 1.0f) {
            f -= 1.0f - ((float) Math.exp(-f));
        } else {
            f = 0.36787945f + (1.0f - ((float) Math.exp(1.0f - f))) * 0.63212055f;
        }
        return f * FlingScroller.sSplineNormalize;
    }
}
