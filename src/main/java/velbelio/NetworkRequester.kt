/*
 * Runs HTTP GET and JSON POST requests on one background thread and hands the results to callbacks
 * on that thread. Each call builds a TLS SSLContext with the default key managers, trust managers
 * and randomness, and wraps its socket factory in TlsSocketFactory for HTTPS connections. Both
 * methods use 30-second connect and read timeouts and disconnect in finally. They report every
 * failure as a RequestException whose message is a banner followed by the cause's message.
 */
package velbelio

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import org.json.JSONObject

object NetworkRequester {
    /**
     * A single-thread executor runs queued requests one at a time in submission order. A slow
     * request, up to 30 s to connect plus 30 s per read, therefore delays all later ones.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * The listener's onSuccess runs inside the try, so an exception it throws is caught and
     * reported to the same listener through onException.
     */
    fun sendGet(url: String, listener: HotwordsSdk.Callback) {
        executor.execute {
            val sslContext: SSLContext

            try {
                sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, null, null)
            } catch (e: NoSuchAlgorithmException) {
                listener.onException(
                    RequestException(
                        "\n*********************************************************************************\n" +
                                "* Failed while making request\n" +
                                "* Read here for more info:*\n" +
                                "*********************************************************************************\n" +
                                e.message
                    )
                )
                // Returning from the lambda ends only this task, and the executor keeps running
                // later ones.
                return@execute
            } catch (e: KeyManagementException) {
                listener.onException(
                    RequestException(
                        "\n*********************************************************************************\n" +
                                "* Failed while making request\n" +
                                "* Read here for more info:*\n" +
                                "*********************************************************************************\n" +
                                e.message
                    )
                )
                return@execute
            }

            val socketFactory = sslContext.socketFactory
            var connection: HttpURLConnection? = null

            try {
                val requestUrl = URL(url)
                connection = requestUrl.openConnection() as HttpURLConnection?
                (connection as? HttpsURLConnection)?.sslSocketFactory = TlsSocketFactory(socketFactory)
                connection?.readTimeout = 30000
                connection?.connectTimeout = 30000
                // Reading inputStream sends the request, and HttpURLConnection throws for status
                // 400 and above, so those responses reach the catch instead of onSuccess.
                if (connection != null) {
                    // The response body is read but not used
                    BufferedReader(InputStreamReader(connection.inputStream)).use {
                        it.readText()
                        listener.onSuccess()
                    }
                }
            } catch (e: Exception) {
                listener.onException(
                    RequestException(
                        "\n*********************************************************************************\n" +
                                "* Failed while making request\n" +
                                "* Read here for more info:*\n" +
                                "*********************************************************************************\n" +
                                e.message
                    )
                )
            } finally {
                // Disconnect runs on success and failure alike, after use has closed the reader.
                connection?.disconnect()
            }
        }
    }

    /**
     * On success the listener gets the status code and parsed body with a null exception, and
     * every failure gives null, null and the exception. If the listener throws on the success
     * path, the catch calls it again with that error.
     */
    fun sendPost(url: String, body: JSONObject, listener: (Int?, JSONObject?, RequestException?) -> Unit) {
        executor.execute {
            val sslContext: SSLContext

            try {
                sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, null, null)
            } catch (e: NoSuchAlgorithmException) {
                listener(null, null, RequestException(
                    "\n*********************************************************************************\n" +
                            "* Failed while fetching hotwords\n" +
                            "* Read here for more info:*\n" +
                            "*********************************************************************************\n" +
                            e.message))
                return@execute
            } catch (e: KeyManagementException) {
                listener(null, null, RequestException(
                    "\n*********************************************************************************\n" +
                            "* Failed while fetching hotwords\n" +
                            "* Read here for more info:*\n" +
                            "*********************************************************************************\n" +
                            e.message))
                return@execute
            }

            val socketFactory = sslContext.socketFactory
            var connection: HttpURLConnection? = null

            try {
                val requestUrl = URL(url)
                connection = requestUrl.openConnection() as HttpURLConnection?
                (connection as? HttpsURLConnection)?.sslSocketFactory = TlsSocketFactory(socketFactory)
                // Method, timeouts, headers and doOutput must all be set before connect(), which
                // is why connect comes after them.
                connection?.requestMethod = "POST"
                connection?.readTimeout = 30000
                connection?.connectTimeout = 30000
                connection?.setRequestProperty("Content-Type", "application/json")
                connection?.setRequestProperty("Accept", "application/json")
                connection?.setRequestProperty("Connection", "Keep-Alive")
                connection?.doOutput = true
                connection?.doInput = true
                connection?.connect()
                val outputStream = connection?.outputStream
                // Closing the writer flushes the UTF-8 JSON text of body, and the body must be
                // fully written before inputStream is read for the reply.
                val writer = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
                writer.write(body.toString())
                writer.close()
                outputStream?.close()
                // As in sendGet, statuses of 400 and above throw here and go to the catch, so no
                // code of 400 or above is passed on.
                if (connection != null && connection.inputStream != null) {
                    val response = StringBuilder()
                    // Lines are joined without separators, so a body of "{", "\"a\":1", "}"
                    // becomes {"a":1}. JSON strings cannot hold raw newlines, so the parsed
                    // content is unchanged.
                    BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                        var line: String?
                        do {
                            line = reader.readLine()
                            if (line != null) {
                                response.append(line)
                            }
                        } while (line != null)
                    }
                    // An empty body or a top-level JSON array makes JSONObject throw, and the
                    // catch reports that as a failure.
                    val json = JSONObject(response.toString())
                    listener(connection.responseCode, json, null)
                } else {
                    listener(null, null, RequestException(
                        "\n*********************************************************************************\n" +
                                "* Failed while fetching hotwords\n" +
                                "* Read here for more info:*\n" +
                                "*********************************************************************************\n" +
                                "url connection is null"))
                }
            } catch (e: Exception) {
                listener(null, null, RequestException(
                    "\n*********************************************************************************\n" +
                            "* Failed while fetching hotwords\n" +
                            "* Read here for more info:*\n" +
                            "*********************************************************************************\n" +
                            e.message))
            } finally {
                // Runs after every path, including the listener's callback, since the listener is
                // called inside the try.
                connection?.disconnect()
            }
        }
    }
}
