/*
 * Names two directions in time, past and future, as an enum.
 */
package velbelio

enum class TimeDirection {
    PAST,
    FUTURE
}
