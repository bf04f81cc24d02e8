/*
 * Collects per-axis velocities from splines at a position v and adds them to a point in
 * transformPoint. The SplineSet setters read slopes and the ViewSpline setters read velocities.
 * Each setter skips a null spline, so any value set earlier stays in place. clear zeroes the
 * rotation, translation and orbit values between uses.
 */
package velbelio;

import androidx.constraintlayout.core.motion.utils.SplineSet;

/**
 * Holds rotation, translation and orbit velocities and applies them to a point.
 */
public final class VelocityMatrix {
    private static String TAG = "VelocityMatrix";

    float rotation = 0;
    /**
     * Only the SplineSet setRotation writes this angle, in degrees. transformPoint uses it to turn
     * the orbit offset.
     */
    float rotationOffset;
    float translateX = 0;
    float translateY = 0;
    float orbitX = 0;
    float orbitY = 0;

    public final void clear() {
        rotation = 0;
        translateY = 0;
        translateX = 0;
        orbitX = 0;
        orbitY = 0;
    }

    public final void setRotation(SplineSet f, float v) {
        if (f != null) {
            rotation = (float) f.getSlope(v);
            // The slope gives the rotation rate and get gives the angle at v.
            rotationOffset = (float) f.get(v);
        }
    }

    public final void setTranslation(SplineSet fx, SplineSet fy, float v) {
        if (fx != null) {
            translateX = (float) fx.getSlope(v);
        }
        if (fy != null) {
            translateY = (float) fy.getSlope(v);
        }
    }

    public final void setOrbit(SplineSet fx, SplineSet fy, float v) {
        if (fx != null) {
            orbitX = (float) fx.getSlope(v);
        }
        if (fy != null) {
            orbitY = (float) fy.getSlope(v);
        }
    }

    public final void setRotation(ViewSpline fr, float v) {
        if (fr != null) {
            rotation = (float) fr.getVelocity(v);
        }
    }

    public final void setTranslation(ViewSpline fx, ViewSpline fy, float v) {
        if (fx != null) {
            translateX = (float) fx.getVelocity(v);
        }
        if (fy != null) {
            translateY = (float) fy.getVelocity(v);
        }
    }

    public final void setOrbit(ViewSpline fx, ViewSpline fy, float v) {
        if ((fx == null) && (fy == null)) {
            return;
        }

        if (fx != null) {
            orbitX = (float) fx.getVelocity(v);
        }
        if (fy != null) {
            orbitY = (float) fy.getVelocity(v);
        }
    }

    // Adds translation, orbit and rotation velocity to the x and y held in point.
    public final void transformPoint(float width, float height, int offset, int dimensions, float[] point) {
        float x = point[0];
        float y = point[1];
        // Maps width and height from the range 0 to 1 onto -1 to 1. For example, 0.75 gives 0.5
        // and 0.5 gives 0.
        float rx = (width - 0.5f) * 2;
        float ry = (height - 0.5f) * 2;
        x += translateX;
        y += translateY;
        // With an orbit of (4, 5), rx of 1 and ry of 0, x gains 4 and y gains nothing.
        x += orbitX * rx;
        y += orbitY * ry;

        float vrx = (float) Math.toRadians(rotationOffset);
        float vrot = (float) Math.toRadians(rotation);

        // Example: width 1 and height 0.5 give rx 1 and ry 0. With a rotationOffset of 0, rx2 is 0
        // and ry2 equals offset, so a rotation of 90 adds about 1.571 times offset to y.
        float rx2 = (float) (-rx * offset * Math.sin(vrx) + (-ry * dimensions) * Math.cos(vrx));
        float ry2 = (float) (rx * offset * Math.cos(vrx) - ry * dimensions * Math.sin(vrx));
        x += rx2 * vrot;
        y += ry2 * vrot;
        point[0] = x;
        point[1] = y;
    }

}
