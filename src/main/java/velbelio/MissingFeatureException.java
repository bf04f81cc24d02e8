/*
 * Unchecked exception naming a missing Feature. Its message is built on each call as "Missing "
 * plus String.valueOf(feature), so a null feature reads "Missing null"; the 8 is the prefix
 * length.
 */
package velbelio;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;

/**
 * Thrown when a required feature is missing.
 */
public final class MissingFeatureException extends UnsupportedOperationException {

  private final Feature feature;

  public MissingFeatureException(@RecentlyNonNull Feature feature) {
    this.feature = feature;
  }

  @RecentlyNonNull
  @Override
  public final String getMessage() {
    String valueOf = String.valueOf(this.feature);
    return new StringBuilder(String.valueOf(valueOf).length() + 8).append("Missing ").append(
        valueOf).toString();
  }

}
