/*
 * IllegalArgumentException subtype in this package that carries only a message.
 */
package velbelio

class InvalidArgumentException(message: String) : IllegalArgumentException(message)
