/*
 * Holds an AssetPackModule slot for building a component; the byte constructor only chains to the
 * private no-argument one.
 */
package velbelio;

public final class AssetPackComponentBuilder {
   AssetPackModule module;

   private AssetPackComponentBuilder() {
   }

   AssetPackComponentBuilder(byte b) {
      this();
   }
}
