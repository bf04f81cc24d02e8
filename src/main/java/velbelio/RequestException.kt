/*
 * Exception with a possibly null message; NetworkRequester passes it to its listeners.
 */
package velbelio

class RequestException(message: String?) : Exception(message)
