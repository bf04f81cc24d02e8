/*
 * Declares an empty class with no members or behavior.
 */
package velbelio

class Placeholder2 {
}
