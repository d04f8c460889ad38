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

    // Built as Volley.newRequestQueue(context) does on API 9+, without the Volley class (its pre-9 branch needs Apache HTTP).
    var requestQueue: com.android.volley.RequestQueue = com.android.volley.RequestQueue(
        com.android.volley.toolbox.DiskBasedCache(java.io.File(context.cacheDir, "volley")),
        com.android.volley.toolbox.BasicNetwork(com.android.volley.toolbox.HurlStack())
    ).apply { start() }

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
                instance ?: RequestQueue(context.applicationContext ?: context).also { instance = it }
            }

        @JvmStatic
        fun get(context: Context): RequestQueue = getInstance(context)

        @JvmStatic
        fun forActivity(activity: Activity): RequestQueue = getInstance(activity)
    }
}
