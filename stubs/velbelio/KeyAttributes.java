package velbelio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.core.motion.utils.SplineSet;
import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for MotionLayout's Key (androidx.constraintlayout.motion.widget.Key, constraintlayout
 * 2.1.4). There, load and getAttributeNames are package-private, so no key outside that package can
 * extend it. This holds only what the velbelio keys use, under Key's names: where the key sits
 * (frame position, target id or tag), its type and custom attributes, and the steps a key
 * implements.
 */
public abstract class KeyAttributes {
    public static int UNSET = -1;

    int mFramePosition = UNSET;
    int mTargetId = UNSET;
    String mTargetString = null;
    protected int mType;
    HashMap<String, ConstraintAttribute> mCustomConstraints;

    /** Reads the key's attributes from its XML. */
    abstract void load(Context context, AttributeSet attrs);

    /** Adds the names of the attributes this key sets. */
    abstract void getAttributeNames(HashSet<String> attributes);

    /** Adds this key's values to the splines, by attribute name. */
    public abstract void addValues(HashMap<String, SplineSet> splines);
}
