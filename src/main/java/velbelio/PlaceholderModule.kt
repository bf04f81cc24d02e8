/*
 * Declares an empty Dagger module that provides no bindings.
 */
package velbelio

import dagger.Module

@Module
class PlaceholderModule
