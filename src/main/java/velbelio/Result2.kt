/*
 * Carries an operation's outcome as a status, optional data and an optional message. The companion
 * factories build each status, and the two-argument constructor sets the message to null.
 */
package velbelio

data class Result2<out T>(val status: Status2, val data: T?, val message: String?) {
    constructor(status: Status2, data: T?) : this(status, data, null)

    override fun toString(): String {
        return "Result(status=$status, data=$data, message=$message)"
    }

    companion object {
        fun <T> success(data: T): Result2<T> {
            return Result2(Status2.SUCCESS, data)
        }

        /**
         * Loading carries neither data nor a message.
         */
        fun <T> loading(): Result2<T> {
            return Result2(Status2.LOADING, null)
        }

        /**
         * The error factory always leaves data null.
         */
        fun <T> error(message: String?): Result2<T> {
            return Result2(Status2.ERROR, null, message)
        }
    }

    enum class Status2 {
        SUCCESS, ERROR, LOADING
    }
}
