/*
 * Consent states, each holding an integer code: 0, 1 or 2.
 */
package velbelio

enum class ConsentStatus(@JvmField var value: Int) {
    UNKNOWN(0),
    GIVEN(1),
    REVOKED(2);

    companion object {}
}
