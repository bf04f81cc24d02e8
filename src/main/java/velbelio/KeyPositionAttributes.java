/*
 * Reads a KeyPosition keyframe's XML attributes into its own fields and inherited fields. load()
 * obtains the KeyPosition styleable array, maps each present attribute index through
 * AttributeParser to a case number, and stores the value in the matching field. Attributes absent
 * from the XML keep their defaults. The constructor sets the key type to 2, and addValues
 * contributes nothing to the spline map.
 */
package velbelio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.motion.utils.SplineSet;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.R;

import java.util.HashMap;

public class KeyPositionAttributes extends KeyPositionBase {
    private static final int KEY_TYPE = 2;

    String transitionEasing = null;
    int pathMotionArc = KeyAttributes.UNSET;
    int drawPath = 0;
    /**
     * These floats start at NaN and keep it unless load() finds their attribute, since each
     * getFloat call falls back to the field's current value.
     */
    float percentWidth = Float.NaN;
    float percentHeight = Float.NaN;
    float percentX = Float.NaN;
    float percentY = Float.NaN;
    float offsetX = Float.NaN;
    float offsetY = Float.NaN;

    /**
     * Starts as TYPE_SCREEN (0); case 9 overwrites it with the raw keyPositionType integer.
     */
    int mPositionType = TYPE_SCREEN;
    static final int TYPE_SCREEN = 0;

    private float privateFloatA = Float.NaN;
    private float privateFloatB = Float.NaN;

    /**
     * Maps styleable indices to the case numbers used by the switch in load(). Each number must
     * match its branch, and append order does not matter.
     */
    static final class AttributeParser {
        private static SparseIntArray attributeMap = new SparseIntArray();
        static {
            attributeMap.append(R.styleable.KeyPosition_motionTarget, 1);
            attributeMap.append(R.styleable.KeyPosition_framePosition, 2);
            attributeMap.append(R.styleable.KeyPosition_transitionEasing, 3);
            attributeMap.append(R.styleable.KeyPosition_curveFit, 4);
            attributeMap.append(R.styleable.KeyPosition_drawPath, 5);
            attributeMap.append(R.styleable.KeyPosition_percentX, 6);
            attributeMap.append(R.styleable.KeyPosition_percentY, 7);
            attributeMap.append(R.styleable.KeyPosition_keyPositionType, 9);
            attributeMap.append(R.styleable.KeyPosition_sizePercent, 8);
            attributeMap.append(R.styleable.KeyPosition_percentWidth, 11);
            attributeMap.append(R.styleable.KeyPosition_percentHeight, 12);
            attributeMap.append(R.styleable.KeyPosition_pathMotionArc, 10);
        }
    }

    public KeyPositionAttributes() {
        mType = KEY_TYPE;
    }

    /**
     * Leaves the splines map as it is; this keyframe adds no entries to it.
     */
    @Override
    public final void addValues(HashMap<String, SplineSet> splines) {

    }

    @Override
    public final void load(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyPosition);
        // getIndexCount and getIndex walk only the attributes actually set in attrs, so absent
        // attributes never reach the switch.
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // SparseIntArray.get returns 0 for an index not in the map, and no case uses 0, so
            // unmapped attributes fall to default and change no field.
            switch (AttributeParser.attributeMap.get(attr)) {
                case 1:
                    // The target can be an id or a string. Which form is tried first depends on
                    // MotionLayout.IS_IN_EDIT_MODE.
                    if (MotionLayout.IS_IN_EDIT_MODE) {
                        mTargetId = a.getResourceId(attr, mTargetId);
                        // When getResourceId yields -1, no id was resolved, so the attribute's
                        // string form is stored in mTargetString instead.
                        if (mTargetId == -1) {
                            mTargetString = a.getString(attr);
                        }
                    } else {
                        // Outside edit mode exactly one target field is written, chosen by value
                        // type: a literal string goes to mTargetString, and anything else is read
                        // as a resource id.
                        if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                            mTargetString = a.getString(attr);
                        } else {
                            mTargetId = a.getResourceId(attr, mTargetId);
                        }
                    }
                    break;
                case 2:
                    // Each numeric case passes the field's current value as the fallback, so a
                    // missing value leaves the field untouched.
                    mFramePosition = a.getInt(attr, mFramePosition);
                    break;
                case 3:
                    if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                        transitionEasing = a.getString(attr);
                    } else {
                        // A non-string easing is used as an index into Easing.NAMED_EASING. A value
                        // outside that table throws ArrayIndexOutOfBoundsException.
                        transitionEasing = Easing.NAMED_EASING[a.getInteger(attr, 0)];
                    }
                    break;
                case 4:
                    // curveFit is inherited from KeyPositionBase, where it starts as UNSET.
                    curveFit = a.getInteger(attr, curveFit);
                    break;
                case 5:
                    drawPath = a.getInt(attr, drawPath);
                    break;
                case 6:
                    percentX = a.getFloat(attr, percentX);
                    break;
                case 7:
                    percentY = a.getFloat(attr, percentY);
                    break;
                case 8:
                    // sizePercent sets both sides at once: sizePercent=0.5 makes percentWidth and
                    // percentHeight both 0.5. A percentWidth or percentHeight reached later in the
                    // loop then overrides that one side.
                    percentWidth = percentHeight = a.getFloat(attr, percentHeight);
                    break;
                case 10:
                    pathMotionArc = a.getInt(attr, pathMotionArc);
                    break;
                case 11:
                    percentWidth = a.getFloat(attr, percentWidth);
                    break;
                case 12:
                    percentHeight = a.getFloat(attr, percentHeight);
                    break;
                case 9:
                    mPositionType = a.getInt(attr, mPositionType);
                    break;
                default:
                    new StringBuilder("unused attribute 0x").append(Integer.toHexString(attr)).append("   ").append(AttributeParser.attributeMap.get(attr));
                    break;
            }
        }
        // Must come after the loop; once recycled, the TypedArray may be reused and must not be
        // read.
        a.recycle();
    }

}
