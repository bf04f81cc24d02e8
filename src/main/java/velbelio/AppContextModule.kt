/*
 * Dagger module that supplies the Context passed into its constructor.
 */
package velbelio

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class AppContextModule(private val context: Context) {
    @Provides
    fun context(): Context {
        return context
    }
}
