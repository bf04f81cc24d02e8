/*
 * Checks that BillingPreferenceRepository stores a per-user flag in its billing prefs, and that
 * unknown, empty and null keys read false.
 */
package velbelio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingPreferenceRepositoryTest {

    @Test
    fun premiumFlagIsKeptInBillingPrefsAndEmptyKeysReadFalse() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repository = BillingPreferenceRepository.from(context)

        repository.setFlag("user42", true)

        assertTrue(repository.hasFlag("user42"))
        // Reading the underlying prefs directly shows the key is the user id itself.
        assertTrue(repository.billingPrefs.prefs.getBoolean("user42", false))
        assertFalse(repository.hasFlag("other"))
        assertFalse(repository.hasFlag(""))
        assertFalse(repository.hasFlag(null))
    }
}
