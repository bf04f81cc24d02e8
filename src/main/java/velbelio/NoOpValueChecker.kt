/*
 * An injectable singleton ValueChecker whose accepts returns false for every value, including
 * null.
 */
package velbelio

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NoOpValueChecker @Inject constructor(

) : ValueChecker {
    override fun accepts(value: String?) =
        false
}
