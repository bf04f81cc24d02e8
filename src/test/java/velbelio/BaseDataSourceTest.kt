/*
 * Checks that BaseDataSource.getResult turns an HTTP error, a null body and a thrown exception
 * into error results, and a successful body into data. The anonymous subclass wraps the suspend
 * getResult in runBlocking so the test can call it directly.
 */
package velbelio

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.io.IOException

class BaseDataSourceTest {

    private val source = object : BaseDataSource() {
        fun <T> result(call: suspend () -> Response<T>) = runBlocking { getResult(call) }
    }

    @Test
    fun httpErrorsNullBodiesAndFailedCallsBecomeErrors() {
        val notFound = source.result<String> { Response.error(404, ResponseBody.create(MediaType.get("text/plain"), "")) }
        // The message combines the status code with the raw response message, which Retrofit's
        // Response.error sets to Response.error().
        assertEquals("code=404,error=Response.error()", notFound.message)
        assertEquals(Result2.Status2.ERROR, source.result<String?> { Response.success(null) }.status)
        assertEquals("no network", source.result<String> { throw IOException("no network") }.message)
        assertEquals("ok", source.result { Response.success("ok") }.data)
    }
}
