/*
 * Builds asynchronous Handlers, whose messages are not held back by the Looper's sync barriers. On
 * API 28 and up it calls Handler.createAsync by reflection. Below that it uses the three-argument
 * constructor, or a plain Handler if that constructor is absent.
 */
package ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null
    /**
     * Built once for the main looper; runCatching leaves it null if reflection fails.
     */
    private val mainEventConfig: EventConfig? =
        runCatching { EventConfig(createHandler(Looper.getMainLooper()), false) }.getOrNull()

    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        val async: Constructor<Handler> =
            try {
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        java.lang.Boolean.TYPE,
                    )
            } catch (_: NoSuchMethodException) {
                // This return leaves the function, giving an ordinary synchronous Handler.
                return Handler(looper)
            }
        // The final true is the async flag; the callback is null.
        return async.newInstance(looper, null, true)
    }
}
