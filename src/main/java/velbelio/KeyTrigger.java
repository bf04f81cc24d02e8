/*
 * A MotionLayout trigger keyframe configured from layout XML. load reads the KeyTrigger styleable
 * and passes the typed array to KeyTriggerParser, which maps each attribute index to a small code
 * and stores the value in the matching field. The fields hold the three cross-action strings, the
 * target, trigger, receiver and collision ids, the slack, and a fire threshold derived from the
 * frame position. copyViewBounds fills a rect with a view's bounds, optionally mapped through the
 * view's transform. The key adds no interpolated attributes, so the attribute-name and value hooks
 * do nothing.
 */
package velbelio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.SplineSet;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Trigger key whose settings (cross actions, trigger ids, slack and collision options) are read
 * from the {@code KeyTrigger} styleable.
 *
 * @attr ref R.styleable#KeyTrigger_onPositiveCross
 * @attr ref R.styleable#KeyTrigger_onNegativeCross
 * @attr ref R.styleable#KeyTrigger_onCross
 * @attr ref R.styleable#KeyTrigger_motionTarget
 * @attr ref R.styleable#KeyTrigger_triggerId
 * @attr ref R.styleable#KeyTrigger_triggerSlack
 * @attr ref R.styleable#KeyTrigger_framePosition
 * @attr ref R.styleable#KeyTrigger_triggerReceiver
 */
public class KeyTrigger extends KeyAttributes {
    Method mCross;
    Method mNegativeCross;
    Method mPositiveCross;
    String mCrossAction = null;
    int mTriggerReceiver = UNSET;
    String mNegativeCrossAction = null;
    String mPositiveCrossAction = null;
    int mTriggerID = UNSET;
    int mTriggerCollisionId = UNSET;
    View mTriggerCollisionView = null;
    /**
     * The parser passes the current value as its default, so this 0.1 stays when the XML sets no
     * slack.
     */
    float mTriggerSlack = .1f;
    boolean mFireCrossReset = true;
    boolean mFireNegativeReset = true;
    boolean mFirePositiveReset = true;
    float mFireLastPos;
    /**
     * Stays NaN until a frame position is parsed, which marks that no threshold was set.
     */
    float mFireThreshold = Float.NaN;
    boolean mPostLayoutCollision = false;
    RectF mCollision1 = new RectF();
    RectF mCollision2 = new RectF();
    private int mCurveFit = -1;

    public KeyTrigger() {
        this.mType = 5;
        this.mCustomConstraints = new HashMap<>();
    }

    @Override
    public final void load(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyTrigger);
        KeyTriggerParser.parseAttributes(this, typedArray);
        // Parsing is finished by this point, so the typed array is recycled and must not be read
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Starts from the view's layout edges in its parent. When withTransform is set, the rect is
     * mapped through the view's matrix, so translation, scale and rotation are included. mapRect
     * then yields the axis-aligned box around the transformed rect.
     */
    static void copyViewBounds(RectF rect, View view, boolean withTransform) {
        rect.top = view.getTop();
        rect.bottom = view.getBottom();
        rect.left = view.getLeft();
        rect.right = view.getRight();
        if (withTransform) {
            Matrix matrix = view.getMatrix();
            matrix.mapRect(rect);
        }
    }

    @Override
    public final void getAttributeNames(HashSet<String> attributes) {
        // Requires no attributes.
    }

    @Override
    public final void addValues(HashMap<String, SplineSet> attributes) {
        // No custom attributes.
    }

    static final class KeyTriggerParser {
        /**
         * Maps each styleable index to the code used in the parser's switch. SparseIntArray.get
         * returns 0 for an unmapped index, and 0 has no case, so unknown attributes fall to the
         * default branch.
         */
        private static SparseIntArray indexMap = new SparseIntArray();

        static {
            indexMap.append(R.styleable.KeyTrigger_framePosition, 8);
            indexMap.append(R.styleable.KeyTrigger_onCross, 4);
            indexMap.append(R.styleable.KeyTrigger_onNegativeCross, 1);
            indexMap.append(R.styleable.KeyTrigger_onPositiveCross, 2);
            indexMap.append(R.styleable.KeyTrigger_motionTarget, 7);
            indexMap.append(R.styleable.KeyTrigger_triggerId, 6);
            indexMap.append(R.styleable.KeyTrigger_triggerSlack, 5);
            indexMap.append(R.styleable.KeyTrigger_motion_triggerOnCollision, 9);
            indexMap.append(R.styleable.KeyTrigger_motion_postLayoutCollision, 10);
            indexMap.append(R.styleable.KeyTrigger_triggerReceiver, 11);
        }

        public static void parseAttributes(KeyTrigger trigger, TypedArray typedArray) {
            // Only attributes actually present in the XML are visited, so every field without an
            // attribute keeps its initial value.
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                switch (indexMap.get(attr)) {
                    case 1:
                        trigger.mNegativeCrossAction = typedArray.getString(attr);
                        break;
                    case 2:
                        trigger.mPositiveCrossAction = typedArray.getString(attr);
                        break;
                    case 4:
                        trigger.mCrossAction = typedArray.getString(attr);
                        break;
                    case 5:
                        trigger.mTriggerSlack = typedArray.getFloat(attr, trigger.mTriggerSlack);
                        break;
                    case 6:
                        trigger.mTriggerID = typedArray.getResourceId(attr, trigger.mTriggerID);
                        break;
                    case 7:
                        // In edit mode the resource id is tried first. If the result is still -1,
                        // the value is kept as a string.
                        if (MotionLayout.IS_IN_EDIT_MODE) {
                            trigger.mTargetId = typedArray.getResourceId(attr, trigger.mTargetId);
                            if (trigger.mTargetId == -1) {
                                trigger.mTargetString = typedArray.getString(attr);
                            }
                        } else {
                            // At runtime the raw value type decides the branch: a string literal
                            // is stored as the target string, and anything else is read as a view
                            // id.
                            if (typedArray.peekValue(attr).type == TypedValue.TYPE_STRING) {
                                trigger.mTargetString = typedArray.getString(attr);
                            } else {
                                trigger.mTargetId = typedArray.getResourceId(attr, trigger.mTargetId);
                            }
                        }
                        break;
                    case 8:
                        trigger.mFramePosition = typedArray.getInteger(attr, trigger.mFramePosition);
                        // Frame position as a fraction of the transition.
                        trigger.mFireThreshold = (trigger.mFramePosition + 0.5f) / 100.0f;
                        break;
                    case 9:
                        // The id of a view for collision checks, which can later be resolved into
                        // mTriggerCollisionView.
                        trigger.mTriggerCollisionId = typedArray.getResourceId(attr, trigger.mTriggerCollisionId);
                        break;
                    case 10:
                        trigger.mPostLayoutCollision = typedArray.getBoolean(attr, trigger.mPostLayoutCollision);
                        break;
                    case 11:
                        trigger.mTriggerReceiver = typedArray.getResourceId(attr, trigger.mTriggerReceiver);
                        break;
                    default:
                        StringBuilder builder = new StringBuilder();
                        builder.append("unused attribute 0x").append(Integer.toHexString(attr))
                                .append("   ").append(KeyTriggerParser.indexMap.get(attr));
                        break;
                }
            }
        }
    }
}
