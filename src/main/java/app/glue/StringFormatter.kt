/*
 * Implements five library callback interfaces on one stateless object and adds static helpers for
 * index mapping, string building and parcel writing. The overrides mostly forward: b hands target
 * to handler, d returns M0_2.e(), and f passes q_2.e to the scope. e builds and sends the cloud
 * bridge settings Graph request, but only when it is told the feature is enabled.
 */
package app.glue

import android.os.Parcel
import androidx.fragment.app.Fragment
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.LoggingBehavior
import io.sentry.ILogger
import io.sentry.p0_2
import org.json.JSONException
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.List

class StringFormatter : R0.i_2.e_2, io.sentry.m0_2.b_2, io.sentry.f1_2, io.sentry.util.g_2.a_2, Q2.j_2.a_2 {
    override fun b(handler: R0.i_2.d_2, target: R0.i_2) {
        handler.a(target)
    }

    override fun c(): Any? = null
    override fun d(): Any? = io.sentry.M0_2.e()

    // Requests the cloud bridge settings once the feature is reported as enabled.
    override fun e(enabled: Boolean) {
        // When disabled, nothing is sent. The request path is the fixed settings endpoint followed
        // by whatever y2.m_2.b() returns.
        if (enabled) {
            val tag = B2.d_2.b
            val behavior = LoggingBehavior.APP_EVENTS
            try {
                val graphRequest = GraphRequest(
                    null,
                    "/cloudbridge_settings" + y2.m_2.b(),
                    null,
                    HttpMethod.GET,
                    B2.c_2()
                )
                // The request is logged under the app-events behavior before d() sends it.
                Q2.t_2.c.c(
                    behavior,
                    tag,
                    " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                    graphRequest
                )
                graphRequest.d()
            } catch (e: JSONException) {
                Q2.t_2.c.c(
                    behavior,
                    tag,
                    " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                    m8.e_2.b(e)
                )
            }
        }
    }

    override fun f(scope: io.sentry.T_2) {
        scope.c(io.sentry.protocol.q_2.e)
    }

    companion object {
        @JvmStatic
        fun mapCode(i: Int): Int = when (i) {
            1 -> 0
            2, 3 -> 1
            4 -> 2
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun fromEnd(i: Int, list: ArrayList<*>) = list[list.size - i]

        @JvmStatic
        fun concatWithFragment(s: String, fragment: Fragment, s2: String): String =
            StringBuilder(s).append(fragment).append(s2).toString()

        @JvmStatic
        fun buildString(i: Int, s: String, s2: String, s3: String, s4: String): StringBuilder =
            StringBuilder(s).append(s2).append(s3).append(i).append(s4)

        @JvmStatic
        fun writeSizeAndIterate(list: List<*>, parcel: Parcel) =
            list.iterator().also { parcel.writeInt(list.size) }

        @JvmStatic
        @Throws(IOException::class)
        fun writeMapEntry(map: HashMap<*, *>, s: String, writer: p0_2, s2: String, logger: ILogger) {
            // An absent key is not skipped: map[s] is null and let still runs. writer.c always
            // receives s2 before writer.f receives the value.
            map[s].let {
                writer.c(s2)
                writer.f(logger, it)
            }
        }
    }
}
