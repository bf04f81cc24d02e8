package velbelio;

/**
 * Allows for serial composition of sequence of PendingResults.
 */
public abstract class TransformedResult<R extends Result> {
  /**
   * Chains one more transform and returns the composed result.
   */
  public abstract <S extends Result> TransformedResult<S> then(ResultTransform<? super R,? extends S> transform);
}
