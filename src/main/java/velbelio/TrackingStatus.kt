/*
 * GdprStatus states with integer codes; DISABLED is 0 and UNKNOWN is -1.
 */
package velbelio

enum class GdprStatus(@JvmField var value: Int) {
    DISABLED(0),
    ENABLED(1),
    UNKNOWN(-1);

    companion object {}
}
