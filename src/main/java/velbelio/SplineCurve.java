/*
 * Interpolates piecewise-linearly over ascending sample times xs with vector values ys, and
 * exposes this through the CurveFit methods. Both arrays are kept by reference. Inputs outside the
 * range clamp to the first or last row. Inputs inside it are blended between the two knots of the
 * first segment whose right end exceeds the input. getSlope returns the difference quotient of the
 * segment that holds the clamped input.
 */
package velbelio;

import androidx.constraintlayout.core.motion.utils.CurveFit;

public final class SplineCurve extends CurveFit {
    /**
     * Row i is the value vector at xs[i]; every row is read with the width of row 0.
     */
    private double[][] ys;
    private double[] xs;
    /**
     * Stays NaN unless the rows have more than two components, in which case the constructor sets
     * it to 0.
     */
    private double sentinel = Double.NaN;

    public SplineCurve(double[] xArr, double[][] yArr) {
        int length = yArr[0].length;
        this.ys = yArr;
        this.xs = xArr;
        if (length > 2) {
            double prevX = 0.0d;
            double prevY = 0.0d;
            for (int i = 0; i < xArr.length; i = i + 1) {
                double d2 = yArr[i][0];
                double d = yArr[i][0];
                if (i > 0) {
                    Math.hypot(d2 - prevX, d - prevY);
                }
                prevX = d2;
                prevY = d;
            }
            this.sentinel = 0.0d;
        }
    }

    @Override
    public final void getPos(double d, double[] dArr) {
        int length = this.xs.length;
        int length2 = this.ys[0].length;
        int i;
        // Inputs at or before the first knot copy row 0, and inputs at or after the last knot copy
        // the final row.
        if (d <= this.xs[0]) {
            for (i = 0; i < length2; i = i + 1) {
                dArr[i] = this.ys[0][i];
            }
        } else if (d >= this.xs[length - 1]) {
            for (i = 0; i < length2; i = i + 1) {
                dArr[i] = this.ys[length - 1][i];
            }
        } else {
            for (int i2 = 0; i2 < length - 1; i2 = i2 + 1) {
                // After an exact knot hit, the segment check below runs in the same pass with t =
                // 0 and writes the same row again.
                if (d == this.xs[i2]) {
                    for (i = 0; i < length2; i = i + 1) {
                        dArr[i] = this.ys[i2][i];
                    }
                }
                if (d < this.xs[i2 + 1]) {
                    double d2 = this.xs[i2 + 1] - this.xs[i2];
                    // With xs {0, 2, 4} and d = 3, segment 1 is picked and t = (3 − 2)/2 = 0.5, so
                    // the output is the mean of rows 1 and 2.
                    d = (d - this.xs[i2]) / d2;
                    for (i = 0; i < length2; i = i + 1) {
                        dArr[i] = (this.ys[i2][i] * (1.0d - d)) + (this.ys[i2 + 1][i] * d);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void getPos(double d, float[] fArr) {
        int length = this.xs.length;
        int length2 = this.ys[0].length;
        int i;
        if (d <= this.xs[0]) {
            for (i = 0; i < length2; i = i + 1) {
                fArr[i] = (float) this.ys[0][i];
            }
        } else if (d >= this.xs[length - 1]) {
            for (i = 0; i < length2; i = i + 1) {
                fArr[i] = (float) this.ys[length - 1][i];
            }
        } else {
            for (int i2 = 0; i2 < length - 1; i2 = i2 + 1) {
                if (d == this.xs[i2]) {
                    for (i = 0; i < length2; i = i + 1) {
                        fArr[i] = (float) this.ys[i2][i];
                    }
                }
                if (d < this.xs[i2 + 1]) {
                    double d2 = this.xs[i2 + 1] - this.xs[i2];
                    d = (d - this.xs[i2]) / d2;
                    for (i = 0; i < length2; i = i + 1) {
                        fArr[i] = (float) ((this.ys[i2][i] * (1.0d - d)) + (this.ys[i2 + 1][i] * d));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final double getPos(double d, int j) {
        int length = this.xs.length;
        if (d <= this.xs[0]) {
            return this.ys[0][j];
        } else if (d >= this.xs[length - 1]) {
            return this.ys[length - 1][j];
        } else {
            int i2 = 0;
            while (i2 < length - 1) {
                if (d == this.xs[i2]) {
                    return this.ys[i2][j];
                }
                if (d < this.xs[i2 + 1]) {
                    double d2 = this.xs[i2 + 1] - this.xs[i2];
                    d = (d - this.xs[i2]) / d2;
                    return (this.ys[i2][j] * (1.0d - d)) + (this.ys[i2 + 1][j] * d);
                }
                i2 = i2 + 1;
            }
            return 0.0d;
        }
    }

    @Override
    public final void getSlope(double d, double[] darr) {
        int length = this.xs.length;
        int length2 = this.ys[0].length;
        // Clamping makes inputs past either end use the slope of the first or last segment.
        if (d <= this.xs[0]) {
            d = this.xs[0];
        } else if (d >= this.xs[length - 1]) {
            d = this.xs[length - 1];
        }
        for (int i = 0; i < length - 1; i++) {
            // The <= test makes an input that sits exactly on a knot use the segment ending there:
            // with xs {0, 2, 4}, ys {0, 4, 4} and d = 2, the slope is 2.
            if (d <= this.xs[i + 1]) {
                double d2 = this.xs[i + 1] - this.xs[i];
                for (int i2 = 0; i2 < length2; i2++) {
                    darr[i2] = ((this.ys[i + 1][i2] - this.ys[i][i2]) / d2 * 1.0d);
                }
                return;
            }
        }
    }

    @Override
    public final double getSlope(double d, int j) {
        int length = this.xs.length;
        // Using < here instead of <= gives the same result, because clamping to xs[0] leaves the
        // value equal.
        if (d < this.xs[0]) {
            d = this.xs[0];
        } else if (d >= this.xs[length - 1]) {
            d = this.xs[length - 1];
        }
        for (int i = 0; i < length - 1; i++) {
            if (d <= this.xs[i + 1]) {
                return ((this.ys[i + 1][j] - this.ys[i][j]) / (this.xs[i + 1] - this.xs[i])) * 1.0d;
            }
        }
        return 0.0d;
    }

    @Override
    public final double[] getTimePoints() {
        // Returns the internal array itself, so changes to it alter the curve.
        return this.xs;
    }
}
