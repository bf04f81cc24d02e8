/*
 * Immutable snapshot of one asset pack's transfer: its name, status, error code, bytes downloaded,
 * total bytes, progress percentage and update availability. The constructor rejects a null name,
 * so equals, hashCode and toString use the name without null checks. Equality is by value against
 * any AssetPackStateBase and compares all seven fields.
 */
package velbelio;

final class AssetPackState extends AssetPackStateBase {
   private final String packName;
   private final int status;
   private final int errorCode;
   private final long bytesDownloaded;
   private final long totalBytesToDownload;
   private final int transferProgressPercentage;
   private final int updateAvailability;

   AssetPackState(String packName, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage, int updateAvailability) {
      // A null name fails here with a NullPointerException, not later inside equals or hashCode.
      if (packName == null) {
         throw new NullPointerException("Null name");
      } else {
         this.packName = packName;
         this.status = status;
         this.errorCode = errorCode;
         this.bytesDownloaded = bytesDownloaded;
         this.totalBytesToDownload = totalBytesToDownload;
         this.transferProgressPercentage = transferProgressPercentage;
         this.updateAvailability = updateAvailability;
      }
   }

   @Override
   public final int getStatus() {
      return this.status;
   }

   @Override
   public final int getErrorCode() {
      return this.errorCode;
   }

   @Override
   public final long getBytesDownloaded() {
      return this.bytesDownloaded;
   }

   @Override
   public final long getTotalBytesToDownload() {
      return this.totalBytesToDownload;
   }

   @Override
   public final int getTransferProgressPercentage() {
      return this.transferProgressPercentage;
   }

   @Override
   public final int getUpdateAvailability() {
      return this.updateAvailability;
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof AssetPackStateBase)) {
         return false;
      } else {
         AssetPackStateBase assetPackStateBase = (AssetPackStateBase)o;
         // Reads the other object through its getters and name(), so any AssetPackStateBase with
         // matching values is equal to this one.
         return this.packName.equals(assetPackStateBase.name()) && this.status == assetPackStateBase.getStatus() && this.errorCode == assetPackStateBase.getErrorCode() && this.bytesDownloaded == assetPackStateBase.getBytesDownloaded() && this.totalBytesToDownload == assetPackStateBase.getTotalBytesToDownload() && this.transferProgressPercentage == assetPackStateBase.getTransferProgressPercentage() && this.updateAvailability == assetPackStateBase.getUpdateAvailability();
      }
   }

   @Override
   public final int hashCode() {
      int nameHash = this.packName.hashCode();
      int status = this.status;
      int errorCode = this.errorCode;
      long bytesDownloaded = this.bytesDownloaded;
      long totalBytesToDownload = this.totalBytesToDownload;
      // Each long is folded to an int by XORing its high and low 32 bits before it is mixed in.
      // For example, bytesDownloaded 0x100000001 folds to 0x100000000, whose low 32 bits are 0.
      // Fields are mixed in the same order that equals compares them.
      return ((((((nameHash ^ 1000003) * 1000003 ^ status) * 1000003 ^ errorCode) * 1000003 ^ (int)(bytesDownloaded >>> 32 ^ bytesDownloaded)) * 1000003 ^ (int)(totalBytesToDownload >>> 32 ^ totalBytesToDownload)) * 1000003 ^ this.transferProgressPercentage) * 1000003 ^ this.updateAvailability;
   }

   @Override
   public final String name() {
      return this.packName;
   }

   @Override
   public final String toString() {
      String packName = this.packName;
      int status = this.status;
      int errorCode = this.errorCode;
      long bytesDownloaded = this.bytesDownloaded;
      long totalBytesToDownload = this.totalBytesToDownload;
      int transferProgressPercentage = this.transferProgressPercentage;
      int updateAvailability = this.updateAvailability;
      // 217 is the 133 fixed characters plus 11 for each of the four ints and 20 for each of the
      // two longs, the widest each can print.
      return (new StringBuilder(packName.length() + 217)).append("AssetPackState{name=").append(packName).append(", status=").append(status).append(", errorCode=").append(errorCode).append(", bytesDownloaded=").append(bytesDownloaded).append(", totalBytesToDownload=").append(totalBytesToDownload).append(", transferProgressPercentage=").append(transferProgressPercentage).append(", updateAvailability=").append(updateAvailability).append("}").toString();
   }
}
