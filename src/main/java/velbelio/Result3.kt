/*
 * A value with a status, optional data and an optional message, compared by value. The companion
 * builds the success and loading forms; loading carries no data.
 */
package velbelio

class Result3<T> constructor(val status: Status2, val data: T?, private val message: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Result3<*>) {
            return false
        }

        // The message counts toward equality even though it is private, so two results that differ
        // only in message are not equal.
        return (status == other.status && data == other.data
                && message == other.message)
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Null data or message adds 0, so a loading result's hash depends on status and message
        // alone.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Result(status=$status, data=$data, message=$message)"
    }

    enum class Status2 {
        SUCCESS, ERROR, LOADING
    }

    companion object {
        fun <T> ofSuccess(data: T): Result3<T> {
            return Result3(Status2.SUCCESS, data)
        }

        fun <T> ofLoading(): Result3<T> {
            return Result3(Status2.LOADING, null)
        }
    }

}
