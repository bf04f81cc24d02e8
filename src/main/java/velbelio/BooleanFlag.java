/*
 * Holds one mutable boolean; PackFile keeps a list of these.
 */
package velbelio;

final class BooleanFlag {
    boolean enabled;

    BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
