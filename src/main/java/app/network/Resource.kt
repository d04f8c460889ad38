package app.network

/**
 * A request's state as the screens observe it: its data, its status, a message and an error code.
 */
data class Resource<T>(
    val data: T?,
    val status: ConnectionStatus,
    val message: String?,
    val code: Int? = null,
) {
    val isLoading: Boolean get() = status == ConnectionStatus.LOADING

    fun isSuccess(): Boolean = status == ConnectionStatus.SUCCESS

    /** LOADING is 0 and SUCCESS is 1; callers read the ordinal. */
    enum class ConnectionStatus {
        LOADING,
        SUCCESS,
        FAILED,
        ERROR,
    }

    companion object ResourceFactory {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(data, ConnectionStatus.SUCCESS, null)

        @JvmStatic
        fun <T> loading(): Resource<T> = Resource(null, ConnectionStatus.LOADING, "Loading")

        @JvmStatic
        fun <T> failed(message: String? = "Failed", code: Int? = null): Resource<T> =
            Resource(null, ConnectionStatus.FAILED, message, code)

        @JvmStatic
        fun <T> error(message: String? = null): Resource<T> = Resource(null, ConnectionStatus.ERROR, message)
    }
}
