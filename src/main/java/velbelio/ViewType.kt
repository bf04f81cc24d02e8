/*
 * Requires each implementer, AdConfig among them, to expose a layout ID.
 */
package velbelio

interface ViewType {
    val layoutId: Int
}
