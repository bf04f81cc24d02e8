/*
 * Checks that values fetched from the local server replace the defaults shipped in the remote
 * config XML when read through RemoteConfigHelper, and that a failed fetch leaves the active
 * values as they were. Each test sets those defaults before its first read. The test then blocks
 * on each Firebase task with await. After each test, the server's map is emptied and fetched and
 * activated again, so values activated by one test are not seen by the next.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigHelperTest {

    @After
    fun serverValuesGone() {
        LocalServer.remoteConfig.clear()
        // Fetching the emptied map replaces the server values this test activated, so later tests
        // read the shipped defaults again.
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    @Test
    fun shippedDefaultsGiveWayToValuesFetchedFromTheServer() {
        val config = FirebaseRemoteConfig.getInstance()
        assertTrue(await(config.setDefaultsAsync(R.xml.remote_config_defaults)).isSuccessful)
        assertEquals("http://127.0.0.1/weathercard/", RemoteConfigHelper.getString("weather_card_base_url"))
        assertFalse(RemoteConfigHelper.getBoolean("enable_premium_feature"))

        // The fetched value is built from the server's own URL, so it can be told apart from the
        // default read just above.
        val url = LocalServer.start()
        LocalServer.remoteConfig["weather_card_base_url"] = url + "weathercard/"
        LocalServer.remoteConfig["enable_premium_feature"] = "true"
        val fetch = await(config.fetchAndActivate())

        assertTrue(fetch.isSuccessful)
        assertEquals(url + "weathercard/", RemoteConfigHelper.getString("weather_card_base_url"))
        assertTrue(RemoteConfigHelper.getBoolean("enable_premium_feature"))
        // Keys the server does not send keep their shipped default.
        assertEquals(21_600_000L, RemoteConfigHelper.getLong2("hot_keywords_refresh_time"))
    }

    @Test
    fun failedFetchKeepsTheActiveValues() {
        val config = FirebaseRemoteConfig.getInstance()
        await(config.setDefaultsAsync(R.xml.remote_config_defaults))
        val before = RemoteConfigHelper.getString("weather_card_base_url")
        // Clearing this property leaves the fetch with no server to reach, so it fails; the
        // previous value it returns is put back in finally so that later tests can still fetch.
        val url = System.clearProperty(LocalServer.URL_PROPERTY)
        try {
            val fetch = await(config.fetchAndActivate())

            assertFalse(fetch.isSuccessful)
            assertEquals(before, RemoteConfigHelper.getString("weather_card_base_url"))
        } finally {
            if (url != null) System.setProperty(LocalServer.URL_PROPERTY, url)
        }
    }
}
