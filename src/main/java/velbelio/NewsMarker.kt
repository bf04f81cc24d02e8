/*
 * Declares an empty marker interface with no members for news types.
 */
package velbelio

interface NewsMarker
