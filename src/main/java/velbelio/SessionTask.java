/*
 * One piece of work that SessionStore.runExclusive runs while holding its lock.
 */
package velbelio;

interface SessionTask<T> {

    T execute();

}
