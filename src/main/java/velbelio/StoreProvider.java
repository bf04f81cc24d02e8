package velbelio;

public final class StoreProvider implements Provider2 {
    @Override
    public final Object execute() {
        return new RatioCache();
    }
}
