/*
 * Wraps a suspending Retrofit call into a Result2 for subclasses. Success needs both a successful
 * HTTP status and a non-null body, and every other outcome becomes an error with text.
 */
package velbelio

import retrofit2.Response

abstract class BaseDataSource {
    protected suspend fun <T : Any?> getResult(call: suspend () -> Response<T>): Result2<T> {
        try {
            val response: Response<T> =
                call()
            if (response.raw().isSuccessful) {
                val body: T? = response.body()
                if (body != null) return Result2.success(
                    body
                )
            }
            // A successful status with a null body also lands here, for example "code=204,error="
            // followed by the status message.
            return Result2.error(
                ("code=" + response.raw().code() + ",error="
                        + response.raw().message())
            )
        } catch (e: Exception) {
            return Result2.error(
                e.message ?: e.toString()
            )
        }
    }
}
