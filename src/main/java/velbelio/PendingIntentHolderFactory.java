/*
 * Provider that returns a new, empty PendingIntentHolder on every create() call.
 */
package velbelio;

public final class PendingIntentHolderFactory implements Provider2 {
   @Override
   public final Object create() {
      return new PendingIntentHolder();
   }
}
