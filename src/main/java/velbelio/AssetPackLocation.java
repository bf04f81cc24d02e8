/*
 * Immutable value holding an asset pack's storage method, path and assets path, compared by value
 * with any AssetPackLocationBase. equals and hashCode both use all three fields, and a null path
 * matches only another null path.
 */
package velbelio;

final class AssetPackLocation extends AssetPackLocationBase {
   private final int packStorageMethod;
   private final String path;
   private final String assetsPath;

   AssetPackLocation(int packStorageMethod, String path, String assetsPath) {
      this.packStorageMethod = packStorageMethod;
      this.path = path;
      this.assetsPath = assetsPath;
   }

   @Override
   public final int getPackStorageMethod() {
      return this.packStorageMethod;
   }

   @Override
   public final String getPath() {
      return this.path;
   }

   @Override
   public final String getAssetsPath() {
      return this.assetsPath;
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof AssetPackLocationBase)) {
         return false;
      } else {
         AssetPackLocationBase assetPackLocationBase = (AssetPackLocationBase)o;
         // Reads the other object through the base-type getters, so a different implementation
         // holding the same three values counts as equal.
         if (this.packStorageMethod == assetPackLocationBase.getPackStorageMethod()) {
            if (this.path == null) {
               if (assetPackLocationBase.getPath() != null) {
                  return false;
               }
            } else if (!this.path.equals(assetPackLocationBase.getPath())) {
               return false;
            }

            if (this.assetsPath == null) {
               if (assetPackLocationBase.getAssetsPath() != null) {
                  return false;
               }
            } else if (!this.assetsPath.equals(assetPackLocationBase.getAssetsPath())) {
               return false;
            }

            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Mixes the fields in declared order with the multiplier 1000003 and uses 0 for a null
      // string, so objects that are equal under equals also hash equally. Overflow wraps silently
      // in int arithmetic.
      int result = 1000003 * (this.packStorageMethod ^ 1000003);
      int fieldHash;
      if (this.path == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.path.hashCode();
      }

      result = (result ^ fieldHash) * 1000003;
      if (this.assetsPath == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.assetsPath.hashCode();
      }

      return result ^ fieldHash;
   }

   @Override
   public final String toString() {
      int packStorageMethod = this.packStorageMethod;
      String path = this.path;
      String assetsPath = this.assetsPath;
      // 68 is the 57 fixed characters plus 11 for the widest int. String.valueOf sizes a null path
      // as "null", which is also what append writes.
      return (new StringBuilder(String.valueOf(path).length() + 68 + String.valueOf(assetsPath).length())).append("AssetPackLocation{packStorageMethod=").append(packStorageMethod).append(", path=").append(path).append(", assetsPath=").append(assetsPath).append("}").toString();
   }
}
