/*
 * Lazily builds one shared WeatherComponent from the first Context passed in, reusing it on later
 * calls whatever Context they pass.
 */
package velbelio

import android.content.Context

object WeatherComponentProvider {
    private var component: WeatherComponent? = null

    @JvmStatic
    fun getComponent(context: Context): WeatherComponent {
        if (component == null) {
            // The second null test stops two threads that both passed the first test from building
            // two components.
            synchronized(WeatherComponentProvider::class) {
                if (component == null) {
                    component = DaggerWeatherComponent.builder()
                            .setContextModule(AppContextModule(context))
                            .build()
                }
            }
        }
        return component!!
    }
}
