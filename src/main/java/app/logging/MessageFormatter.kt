/*
 * Acts as a dispatcher listener that lets every request proceed and as a logger that writes
 * messages under the DATA tag. It also offers static helpers for scaling floats, building strings
 * and writing one map entry to an ObjectWriter.
 */
package app.logging

import app.boost.core2.ValidationUtils
import app.dispatch.Dispatcher
import app.feedback.Logger
import io.sentry.ILogger
import io.sentry.ObjectWriter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class MessageFormatter : Dispatcher.Listener, ValidationUtils.Logger2 {
    override fun log(string: String?) {
        Logger.info("DATA", string!!)
    }

    override fun runCallback(request: Dispatcher.Request?, dispatcher: Dispatcher?) {
        request!!.proceed()
    }

    companion object {
        @JvmStatic
        fun scaleValue(v: Float, min: Float, scale: Float, offset: Float): Float {
            // Maps v linearly: v=5, min=2, scale=3, offset=1 gives (5-2)*3+1 = 10.
            return (v - min) * scale + offset
        }

        @JvmStatic
        fun appendInt(value: Int, str: String): String {
            // appendInt(7, "id") gives "id7"; the number goes after the text.
            return StringBuilder(str).append(value).toString()
        }

        @JvmStatic
        fun concatStrings(
            prefix: String,
            middle1: String,
            middle2: String,
            middle3: String,
            suffix: String
        ): String {
            return StringBuilder(prefix).append(middle1).append(middle2).append(middle3).append(suffix).toString()
        }

        @JvmStatic
        fun appendAll(sb: StringBuilder, i1: Int, s1: String, i2: Int, s2: String) {
            sb.append(i1)
            sb.append(s1)
            sb.append(i2)
            sb.append(s2)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun sendMappedEvent(
            sCounterHashMap: ConcurrentHashMap<String, Any>,
            fields: String,
            writer: ObjectWriter,
            key: String,
            logger: ILogger
        ) {
            // A missing field gives null, which is still written as the value under key.
            val item = sCounterHashMap[fields]
            writer.name(key)
            writer.value(logger, item)
        }

    }
}
