package velbelio;

/**
 * Deprecated empty marker interface with no members and no supertypes.
 */
@Deprecated
public interface LegacyMarker {

}
