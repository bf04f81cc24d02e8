/*
 * One-method callback through which the async store delivers query results.
 */
package velbelio;

public interface ResultCallback2<T> {
    void onResult(T result);
}
