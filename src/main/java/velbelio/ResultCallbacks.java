package velbelio;

/**
 * Base class for {@link ResultCallback} implementations.
 */
public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {
}
