/*
 * Empty interface with no members, which any class can implement.
 */
package velbelio

interface Marker
