package velbelio;

import java.util.HashSet;

/**
 * Adds curveFit, which stays UNSET until parsed. a() is final and empty, so no subclass
 * contributes attributes through it.
 */
abstract class KeyPositionBase extends KeyAttributes {

    int curveFit = UNSET;

    @Override
    final void a(HashSet<String> attributes) {
    }

}
