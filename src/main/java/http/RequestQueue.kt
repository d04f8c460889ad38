package http

import android.app.Activity
import android.content.Context
import com.android.volley.Request
import com.android.volley.toolbox.Volley

/**
 * The app's one Volley queue. The network stack under it can be swapped (see ProxyInitializer) by
 * replacing requestQueue.
 */
class RequestQueue private constructor(val context: Context) {

    /**
     * Can be replaced at runtime; requests already added stay on the queue they went to.
     */
    var requestQueue: com.android.volley.RequestQueue = Volley.newRequestQueue(context)

    fun <T> add(request: Request<T>): Request<T> = requestQueue.add(request)

    fun cancelAll(tag: Any) {
        requestQueue.cancelAll(tag)
    }

    /** Cancels the requests tagged with this activity, so none is delivered to it once destroyed. */
    fun unregister(activity: Activity) {
        requestQueue.cancelAll(activity)
    }

    companion object {
        @Volatile
        private var instance: RequestQueue? = null

        @JvmStatic
        fun getInstance(context: Context): RequestQueue =
            instance ?: synchronized(this) {
                // Keeps the application context so the singleton holds no activity; the given
                // context is used only when there is none.
                instance ?: RequestQueue(context.applicationContext ?: context).also { instance = it }
            }

        @JvmStatic
        fun get(context: Context): RequestQueue = getInstance(context)

        @JvmStatic
        fun forActivity(activity: Activity): RequestQueue = getInstance(activity)
    }
}
