/*
 * Checks under Robolectric that a freshly built CustomTextViewProximaRegular ends up with the very
 * Typeface object that TypefaceLoader hands out for PROXIMA_NOVA_REGULAR, and not the platform
 * default.
 */
package com.welrovan.android.myweather.utils.ui

import android.content.Context
import android.graphics.Typeface
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbelio.TypefaceLoader

@RunWith(RobolectricTestRunner::class)
class CustomTextViewProximaRegularTest {

    @Test
    fun typefaceComesFromTheShippedProximaAsset() {
        val context = ApplicationProvider.getApplicationContext<Context>()

        // Built with a null attribute set, so only the view's own constructor code picks the
        // typeface.
        val view = CustomTextViewProximaRegular(context, null)

        // TypefaceLoader caches only successful loads, so a non-null cached entry means
        // fonts/ProximaNova-Regular.otf was read from the assets.
        val cached = TypefaceLoader.load(context, TypefaceLoader.TypefaceName.PROXIMA_NOVA_REGULAR)
        assertNotNull(cached)
        assertNotEquals(Typeface.DEFAULT, view.typeface)
        // The same instance, not only an equal one: the view has to take the loader's cached
        // object.
        assertSame(cached, view.typeface)
    }
}
