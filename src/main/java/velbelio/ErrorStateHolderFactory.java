/*
 * Creates a new LocationSuggestionViewModel on every get() call, using the LocationRepository that
 * dataSourceProvider returns at that moment. The constructor is private, so create() is the only
 * way to build the factory.
 */
package velbelio;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ErrorStateHolderFactory implements Factory {
    private final Provider<LocationRepository> dataSourceProvider;

    private ErrorStateHolderFactory(Provider<LocationRepository> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public final Object get() {
        return new LocationSuggestionViewModel(dataSourceProvider.get());
    }

    public static ErrorStateHolderFactory create(Provider<LocationRepository> dataSourceProvider) {
        return new ErrorStateHolderFactory(dataSourceProvider);
    }
}
