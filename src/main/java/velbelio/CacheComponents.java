/*
 * Immutable bundle of a PackStorage, a SessionStore, a RatioCache, and lazy providers for an
 * Executor and a PackEventSink.
 */
package velbelio;

import java.util.concurrent.Executor;

final class CacheComponents {
    final RatioCache clock;
    final SessionStore policy;
    final PackStorage cache;
    final LazyProvider<Executor> executor;
    final LazyProvider<PackEventSink> storage;

    CacheComponents(PackStorage cache, LazyProvider<PackEventSink> storage, SessionStore policy, LazyProvider<Executor> executor, RatioCache clock) {
        this.cache = cache;
        this.storage = storage;
        this.policy = policy;
        this.executor = executor;
        this.clock = clock;
    }
}
