/*
 * Rewrites the caching headers of each response passing through OkHttp, so that an HTTP cache
 * treats it as public and fresh for 900 seconds.
 */
package velbelio

import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {
    private val maxAgeSeconds = 900 // Cache 15 min

    override fun intercept(chain: Interceptor.Chain): Response {
        // The request goes on unchanged, and only the response is altered.
        val response = chain.proceed(chain.request())

        // Xoá hết header Cache-Control từ server trả về
        val newResponse = response.newBuilder()
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .header(
                "Cache-Control",
                "public, max-age=$maxAgeSeconds"
            )
            .build()

        return newResponse
    }
}
