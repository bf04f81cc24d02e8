/*
 * Unchecked error for asset pack work that carries a numeric errorCode. Constructors that take no
 * code set it to -1, and two of them also keep a cause.
 */
package velbelio;

final class AssetPackException extends RuntimeException {
   final int errorCode;

   AssetPackException(String message) {
      super(message);
      this.errorCode = -1;
   }

   AssetPackException(String message, int errorCode) {
      super(message);
      this.errorCode = errorCode;
   }

   AssetPackException(String message, Exception cause) {
      super(message, cause);
      this.errorCode = -1;
   }

   AssetPackException(String message, Exception cause, int errorCode) {
      super(message, cause);
      this.errorCode = errorCode;
   }
}
