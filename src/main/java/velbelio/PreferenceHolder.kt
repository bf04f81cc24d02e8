/*
 * Holds an optional injected provider. Without one, each getProvider call builds a new
 * PreferenceProviderImpl from the given context and does not keep it.
 */
package velbelio

import android.content.Context

object PreferenceHolder {
    private var provider: PreferenceProvider? = null

    fun setProvider(flags: PreferenceProvider) {
        provider = flags
    }

    fun getProvider(context: Context): PreferenceProvider {
        if (provider == null) {
            return PreferenceProviderImpl(context)
        }
        return provider as PreferenceProvider
    }
}
