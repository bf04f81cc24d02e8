/*
 * Immutable pair of a total byte count and a map from string keys to pack states, compared by
 * value with any AssetPackStatesBase.
 */
package velbelio;

import java.util.Map;

final class AssetPackStates extends AssetPackStatesBase {
   private final long totalBytes;
   private final Map<String, AssetPackStateBase> packStates;

   AssetPackStates(long totalBytes, Map<String, AssetPackStateBase> packStates) {
      this.totalBytes = totalBytes;
      // The map reference is stored as given, so later changes the caller makes to that map show
      // through getPackStates.
      this.packStates = packStates;
   }

   @Override
   public final long getTotalBytes() {
      return this.totalBytes;
   }

   @Override
   public final Map<String, AssetPackStateBase> getPackStates() {
      return this.packStates;
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof AssetPackStatesBase)) {
         return false;
      } else {
         AssetPackStatesBase assetPackStatesBase = (AssetPackStatesBase)o;
         return this.totalBytes == assetPackStatesBase.getTotalBytes() && this.packStates.equals(assetPackStatesBase.getPackStates());
      }
   }

   @Override
   public final int hashCode() {
      long totalBytes = this.totalBytes;
      // Folds totalBytes to an int by XORing its two halves, mixes the result with 1000003, then
      // XORs in the map's hash, which Map defines as the sum of its entries' hashes.
      return this.packStates.hashCode() ^ ((int)(totalBytes ^ totalBytes >>> 32) ^ 1000003) * 1000003;
   }

   @Override
   public final String toString() {
      long totalBytes = this.totalBytes;
      String packStatesText = String.valueOf(this.packStates);
      // 61 is the 41 fixed characters plus 20 for the widest long.
      return (new StringBuilder(packStatesText.length() + 61)).append("AssetPackStates{totalBytes=").append(totalBytes).append(", packStates=").append(packStatesText).append("}").toString();
   }
}
