package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Index of the widget providers of a package and of the items they offer.
 */
final class WidgetProviderIndex {
    final Map<ComponentName, WidgetProviderInfo> providers = new HashMap<>();
    final ArrayList<ShortcutItem> widgets = new ArrayList<>();

    /**
     * Creates the index for the given package, loading each provider's info with that package's
     * resources.
     */
    WidgetProviderIndex(Context context, String targetPackageName) throws Exception {
        // Builds a context for the target package.
        Context packageContext = context.createPackageContext(targetPackageName,
                Context.CONTEXT_IGNORE_SECURITY);
        // Resources come from the target package's context, so the resource ids stored by that
        // package's providers resolve against its own resources and not against this app's.
        Resources res = packageContext.getResources();
        // Retrieves the widget providers of the target package.
        ProviderRegistry providerRegistry = new ProviderRegistry(context, targetPackageName);
        for (Map.Entry<ComponentName, Integer> entry : providerRegistry.providerMap.entrySet()) {
            WidgetProviderInfo provider =
                    new WidgetProviderInfo(context, res, targetPackageName, entry.getKey(), entry.getValue());
            providers.put(entry.getKey(), provider);

            // Collects the items of every provider in one list, in HashMap iteration order, which
            // is unspecified.
            widgets.addAll(provider.widgets);
        }
    }
}
