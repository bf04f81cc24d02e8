package velbelio;

/**
 * Used to transform successful results to a new {@link PendingResult} from an old one.
 */
public abstract class ResultTransform<R extends Result, S extends Result> {

  /**
   * Supplies the pending result that follows a successful one.
   */
  public abstract PendingResult<S> createNextResult();

}
