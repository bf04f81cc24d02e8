/*
 * Holds one read-only float set at construction.
 */
package velbelio

class FloatHolder(value: Float) {
    val value = value
}
