/*
 * Declares an empty final class with no fields or methods.
 */
package velbelio;

public final class BillingConstants {
}
