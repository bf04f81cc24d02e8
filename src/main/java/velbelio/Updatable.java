/*
 * A callback with a single no-argument onUpdate method.
 */
package velbelio;

public interface Updatable {
    void onUpdate();
}
