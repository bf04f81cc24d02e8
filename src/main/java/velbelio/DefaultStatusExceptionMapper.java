/*
 * Turns a failed Status into an exception by delegating to ApiExceptionUtil.fromStatus; Settings2
 * uses it when no mapper is given.
 */
package velbelio;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

public final class DefaultStatusExceptionMapper implements StatusExceptionMapper {

  @Override
  public final Exception getException(Status status) {
    return ApiExceptionUtil.fromStatus(status);
  }

}
