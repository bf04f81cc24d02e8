// Stand-in for the asset-pack library's scheduler provider (not in the copy).
package velbelio;

final class SchedulerProvider {
    private SchedulerProvider() {
    }

    static Provider2<Scheduler> provide() {
        return Scheduler::new;
    }
}
