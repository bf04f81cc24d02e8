/*
 * IllegalStateException subtype carrying only a message; ConfigParser throws it for invalid
 * configs.
 */
package velbelio

class InvalidStateException(message: String) : IllegalStateException(message)
