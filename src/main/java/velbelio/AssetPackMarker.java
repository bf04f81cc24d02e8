/*
 * Declares an empty public class with no fields or methods.
 */
package velbelio;

public class AssetPackMarker {
}
