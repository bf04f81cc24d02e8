package velbelio;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * A result that is delivered asynchronously.
 */
public abstract class PendingResult<R extends Result> {

  /**
   * Listener notified with the status of a {@code PendingResult}.
   */
  public interface StatusListener {
    void onStatusChanged(Status status);
  }

  /**
   * Throws unless overridden; subclasses that support chaining must override it.
   */
  public <S extends Result> TransformedResult<S> then(ResultTransform<? super R,? extends S> transform) {
    throw new UnsupportedOperationException();
  }

  public abstract void setResultCallback(ResultCallback<? super R> resultCallback);

  /**
   * @param timeout specifies how long to wait.
   * @param unit specifies the TimeUnit.
   */
  public abstract void setResultCallback(ResultCallback<? super R> resultCallback,
      long timeout, TimeUnit unit);

  public abstract R await();

  /**
   * @param timeout How long to wait.
   * @param units The time unit for the timeout.
   */
  public abstract R await(long timeout, TimeUnit units);

  public abstract void cancel();

  public abstract boolean isCanceled();

  /**
   * Throws unless overridden, as does addStatusListener below.
   */
  public Integer getStatusCode() {
    throw new UnsupportedOperationException();
  }

  public void addStatusListener(StatusListener statusListener) {
    throw new UnsupportedOperationException();
  }

}
