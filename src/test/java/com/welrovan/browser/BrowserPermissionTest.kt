/*
 * Exercises the browser's WebChromeClient permission prompts under Robolectric, with the app-level
 * OS permission granted up front so that only the in-app AlertDialog decides. The geolocation test
 * calls onGeolocationPermissionsShowPrompt directly with a recording callback and answers each
 * dialog by its button. It checks that a grant is remembered per origin across new MainActivity
 * screens, that a refusal leads to a new dialog, and that IncognitoActivity asks anew. The camera
 * test feeds a hand-built PermissionRequest through onPermissionRequest and checks the dialog text
 * and the granted resources.
 */
package com.welrovan.browser

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A page in the browser asks for the device's location. */
@RunWith(RobolectricTestRunner::class)
class BrowserPermissionTest {

    @get:Rule val screens = Screens()

    @Test
    fun aPagesLocationRequestIsAskedOnceAndRememberedInANewBrowserScreen() {
        // With the system permission already granted, whether a dialog appears rests on the
        // browser alone.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val browser = screens.build(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example/here"))).setup().get()
        val chrome = shadowOf(browser.webView).webChromeClient
        val answers = mutableListOf<Pair<String, Boolean>>()
        // Each answer the browser gives, from a dialog or from memory, is appended as origin to
        // allow flag; the checks read either the last entry or the whole list.
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers.add(origin to allow) }
        // Clicks a button on the newest dialog and drains the main looper so the click handler
        // reaches the callback. It then resets ShadowAlertDialog, so a later null check can't see
        // a stale dialog.
        fun answer(button: Int) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.reset()
        }

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", callback)
        assertEquals("https://maps.example wants to use your location",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("https://maps.example" to true), answers)

        // Granted once: the same origin is not asked again, in a new browser screen either.
        val next = screens.build(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example/there"))).setup().get()
        shadowOf(next.webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://maps.example", callback)
        // Because the dialog was reset after the first answer, null here means the second screen
        // showed no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("https://maps.example" to true, answers.last())

        // A refusal is not remembered: the other origin is denied, and asked again next time.
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", callback)
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("https://other.example" to false, answers.last())
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", callback)
        answer(AlertDialog.BUTTON_NEGATIVE)
        // Four answers so far: the first grant, the remembered grant, and two refusals of the
        // other origin, each given through a dialog.
        assertEquals(listOf(true, true, false, false), answers.map { it.second })

        // The incognito browser does not take the grant: it asks again.
        val incognito = screens.build(IncognitoActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example/there"))).setup().get()
        // Uses the same origin that the first screen granted. A dialog appearing here shows that
        // the grant isn't carried into incognito.
        shadowOf(incognito.webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://maps.example", callback)
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("https://maps.example" to false, answers.last())
    }

    @Test
    fun aCameraRequestsDialogNamesTheCamera() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val browser = screens.build(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://call.example/room"))).setup().get()
        var granted: List<String>? = null
        // Hand-built request for video capture only. grant and deny both write to granted, so null
        // means neither was called and an empty list means deny.
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://call.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() { granted = emptyList() }
        }

        shadowOf(browser.webView).webChromeClient.onPermissionRequest(request)
        assertEquals("https://call.example wants to use your camera",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button has to grant exactly the resources that were asked for.
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }
}
