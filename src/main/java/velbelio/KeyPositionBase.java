package velbelio;

import java.util.HashSet;

/**
 * Adds curveFit, which stays UNSET until parsed. getAttributeNames() is final and empty, so no
 * subclass contributes attributes through it.
 */
abstract class KeyPositionBase extends KeyAttributes {

    int curveFit = UNSET;

    @Override
    final void getAttributeNames(HashSet<String> attributes) {
    }

}
