/*
 * Builds shared objects on demand for callers that hold it as a Function0. The id given at
 * construction picks the branch that invoke runs. Each result is returned as Any, so a caller must
 * know which type its id produces. The class has no fields other than id and stores nothing
 * between calls, so a caller that needs one instance must keep the result itself. Ids 0–9 each
 * have their own branch, and any other id builds a file-backed data store.
 */
package app.account

import K8.K0_2
import android.content.Context
import androidx.lifecycle.C_2
import app.boost.core2.AppContext
import app.feedback2.DeferredTask
import app.preferences.RemotePreferences
import appcontext.ContextHolder
import com.sybetro.utils.Utils
import f0.S_2
import f0.h_2
import f0.j0_2
import f0.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.internal.platform.c_2
import storage.Serializer
import text.StringUtils
import java.io.File
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

class ServiceFactory(val id: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (id) {
            0 -> {
                ConcurrentLinkedQueue<Any>()
            }
            1 -> {
                ConcurrentHashMap<Any, Any>()
            }
            2 -> {
                C_2<Any>()
            }
            3 -> {
                HashSet<Any>()
            }
            4 -> {
                // Uses the stored context first. If ContextHolder has none, it calls
                // ActivityThread.currentApplication by reflection. If that throws, the holder is
                // read again before giving up with IllegalStateException.
                var current: Context? = ContextHolder.context
                if (current == null) {
                    // No stored context yet: ask ActivityThread for the running application
                    current = try {
                        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                            .invoke(null) as Context
                    } catch (e: Exception) {
                        ContextHolder.context
                            ?: throw IllegalStateException("Get context from activity thread failed", e)
                    }
                }
                // Uses the application context when there is one, and falls back to the resolved
                // context when applicationContext is null.
                val context = current.applicationContext ?: current
                com.google.android.play.core.review.d_2(com.google.android.play.core.review.g_2(context))
            }
            5 -> {
                // A new array of 27 fixed ints is returned on each call, in this order.
                arrayOf(
                    310, 311, 312, 313, 314, 315, 316, 302, 505, 222,
                    214, 268, 272, 530, 234, 262, 208, 240, 228, 204,
                    244, 242, 274, 238, 420, 424, 427
                )
            }
            6 -> {
                C_2<Any>()
            }
            7 -> {
                val selector = c_2.a
                selector.m(c_2.n())
            }
            8 -> {
                Unit
            }
            9 -> {
                // The !! throws NullPointerException when getMetaValue returns null for
                // "preferences_name".
                val string = Utils.getMetaValue("preferences_name")!!
                RemotePreferences(string)
            }
            else -> {
                // Reached for every id above 9 and for negative ids. The store lives in a
                // "datastore" folder under the app's files directory.
                val path = StringUtils.join(AppContext.getContext2().filesDir.path, "/datastore")
                val dir = File(path)
                // mkdir creates only the last path level, and its result is not checked.
                if (!dir.exists()) {
                    dir.mkdir()
                }
                val defaultSerializer = Serializer()
                val producePath = DeferredTask(4, path)
                // File-backed store running on the IO dispatcher
                val scope = CoroutineScope(Dispatchers.IO + K0_2())
                val delegate = S_2(defaultSerializer, j0_2(scope), producePath)
                o_2(delegate, listOf(h_2(emptyList(), null)), g0.a_2(), scope)
            }
        }
    }
}
