package velbelio;

import java.util.Arrays;

/**
 * Stand-in for ConstraintLayout's Oscillator (androidx.constraintlayout.core.motion.utils), whose
 * period, position and area arrays are package-private there while ViewSpline works on them
 * directly. Points are kept sorted by position; ViewSpline scales the periods and fills the areas
 * (the wave's phase at each point). The value is a sine of that phase, which grows with the
 * area under the periods up to t; the slope is its derivative. type is kept but not drawn.
 */
public class CurveFit {
    public int type;
    public float[] periods = {};
    public double[] positions = {};
    public double[] areas = {};
    public boolean normalized;

    public void addPoint(double position, float period) {
        int length = periods.length + 1;
        int index = Arrays.binarySearch(positions, position);
        if (index < 0) {
            index = -index - 1;
        }
        positions = Arrays.copyOf(positions, length);
        periods = Arrays.copyOf(periods, length);
        areas = new double[length];
        System.arraycopy(positions, index, positions, index + 1, length - index - 1);
        System.arraycopy(periods, index, periods, index + 1, length - index - 1);
        positions[index] = position;
        periods[index] = period;
        normalized = false;
    }

    public double getValue(double t) {
        return Math.sin(2 * Math.PI * phase(t));
    }

    public double getSlope(double t) {
        return 2 * Math.PI * period(t) * Math.cos(2 * Math.PI * phase(t));
    }

    // Area under the periods from the first point to t: the area at the segment's start plus the
    // trapezoid up to t.
    private double phase(double t) {
        int i = segment(t);
        if (i == -1) {
            return 0;
        } else if (i == -2) {
            return areas[areas.length - 1];
        }
        double dt = t - positions[i];
        return areas[i] + periods[i] * dt + slope(i) * dt * dt / 2;
    }

    private double period(double t) {
        int i = segment(t);
        if (i < 0) {
            return 0;
        }
        return periods[i] + slope(i) * (t - positions[i]);
    }

    private double slope(int i) {
        return (periods[i + 1] - periods[i]) / (positions[i + 1] - positions[i]);
    }

    // Index of the segment that holds t; -1 before the first point (or with fewer than two), -2 at
    // or after the last.
    private int segment(double t) {
        if (positions.length < 2 || t < positions[0]) {
            return -1;
        }
        for (int i = 0; i < positions.length - 1; i++) {
            if (t < positions[i + 1]) {
                return i;
            }
        }
        return -2;
    }
}
