/*
 * Checks that a Status becomes an exception message of its code, a colon, then its message, and
 * that the default mapper wraps a Status in a Play services ApiException.
 */
package velbelio

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A failed Status becomes an exception whose message is its code and message. */
@RunWith(RobolectricTestRunner::class)
class StatusExceptionTest {

    @Test
    fun messageIsTheCodeThenTheStatusMessage() {
        val status = Status(16, "Cancelled by the user")

        val exception = ApiStatusException(status)
        assertEquals("16: Cancelled by the user", exception.message)
        assertSame(status, exception.mStatus)
        // A Status given no message still gives the code and separator, with an empty message
        // after them.
        assertEquals("8: ", StatusException(Status(8)).message)
    }

    @Test
    fun defaultMapperMapsAStatusToPlayServicesApiException() {
        // The mapper's ApiException keeps the status code and follows the same message format.
        val exception = DefaultStatusExceptionMapper().getException(Status(7, "Network error"))

        assertTrue(exception is ApiException)
        assertEquals(7, (exception as ApiException).statusCode)
        assertEquals("7: Network error", exception.message)
    }
}
