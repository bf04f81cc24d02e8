/*
 * Declares an empty internal class that has no members at all.
 */
package velbelio

internal class Placeholder
