/*
 * Three options, each holding an integer value from 1 to 3.
 */
package velbelio

enum class ChooserOption constructor(
    val value: Int
) {
    OPTION_1(
        1
    ),
    OPTION_2(
        2
    ),
    OPTION_3(
        3
    );

    companion object
}
