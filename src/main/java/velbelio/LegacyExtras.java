package velbelio;

/**
 * Deprecated empty interface; it declares no members and extends nothing.
 */
@Deprecated
public interface LegacyExtras {

}
