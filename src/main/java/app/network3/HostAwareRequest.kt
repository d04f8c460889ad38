package app.network3

/**
 * A Volley request that asks OkHttpStack to record a NetworkTrace of its host (DNS answer, codes);
 * onTraceFinished is called once the traced request ended.
 */
interface HostAwareRequest<T> {
    fun isTraceEnabled(): Boolean

    fun onTraceFinished()
}
