/*
 * Keeps a single shared PendingIntentHolderFactory in a static field for wiring.
 */
package velbelio;

final class PendingIntentFactoryHolder {
   static final PendingIntentHolderFactory factory = new PendingIntentHolderFactory();
}
