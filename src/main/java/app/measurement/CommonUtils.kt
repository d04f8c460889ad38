/*
 * Stateless helpers kept in a companion object so they need no instance; only sharedDispatcher
 * holds shared mutable state. blendColors decodes each sRGB channel with srgbToLinear, mixes in
 * linear light and re-encodes with linearToSrgb. parseJsonString wraps the text in a JsonReader,
 * lets parseJson do a lenient parse, then rejects any trailing content.
 */
package app.measurement

import app.dispatch.Dispatcher
import app.logging.MessageFormatter
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.io.StringReader
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Shared helpers (dispatcher, colour, address and JSON utilities). [kind] chose a measurement flag
 * (Firebase Measurement internals, not served); no caller reads it.
 */
class CommonUtils(val kind: Int) {

    companion object {
        var sharedDispatcher: Dispatcher? = null

        /**
         * Standard sRGB decoding: values up to 0.04045 sit on the linear segment, and larger ones
         * use the 2.4 power curve. Example: 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214.
         */
        fun srgbToLinear(srgb: Float): Float {
            if (srgb <= 0.04045f) {
                return srgb / 12.92f
            }
            return Math.pow(((srgb + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
        }

        /**
         * Inverse of srgbToLinear; the threshold 0.0031308 is 0.04045 / 12.92, so the two segments
         * meet. Example: 0.214 raised to 1/2.4 is ≈ 0.526, and times 1.055 minus 0.055 gives ≈
         * 0.5.
         */
        fun linearToSrgb(linear: Float): Float {
            if (linear <= 0.0031308f) {
                return linear * 12.92f
            }
            return (1.055f * Math.pow(
                linear.toDouble(),
                0.4166666567325592
            ) - 0.054999999701976776).toFloat()
        }

        /**
         * Any char at or above 128 counts even if Character.isLetter rejects it. So "12-34"
         * returns false, while any non-ASCII char, such as an accented letter or a non-ASCII
         * digit, returns true; an empty string returns false.
         */
        fun containsLetter(source: String): Boolean {
            for (char in source.toCharArray()) {
                if (char.code >= 128 || Character.isLetter(char)) {
                    return true
                }
            }
            return false
        }

        // IPv4-compatible IPv6 addresses other than :: and ::1 are turned into IPv4 addresses
        fun toIpv4(address: InetAddress): InetAddress {
            if (address is Inet6Address) {
                val ipv6Address = address
                if (ipv6Address.isIPv4CompatibleAddress()) {
                    val bytes = ipv6Address.getAddress()
                    if (bytes[12].toInt() == 0 && bytes[13].toInt() == 0 && bytes[14].toInt() == 0 && ((bytes[15].toInt() == 0) || (bytes[15].toInt() == 1))) {
                        return address
                    }
                    val bs = address.address.copyOfRange(12, 16)
                    if (bs.size != 4) {
                        throw IllegalArgumentException()
                    }
                    try {
                        val byAddress = InetAddress.getByAddress(bs)
                        return byAddress as Inet4Address
                    } catch (e: UnknownHostException) {
                        throw IllegalArgumentException(e)
                    }
                }
            }
            return address
        }

        // Differing characters only match when both are the same ASCII letter in another case
        fun equalsIgnoreAsciiCase(
            charSequence: CharSequence,
            string: String,
        ): Boolean {
            val length: Int = charSequence.length
            // Reference equality short-circuits to true, and differing lengths return false before
            // any char is read.
            if (charSequence !== string) {
                if (length == string.length) {
                    for (i in 0 until length) {
                        val charAt: Char = charSequence.get(i)
                        val charAt2: Char = string.get(i)
                        if (charAt != charAt2) {
                            // OR-ing 0x20 folds 'A'..'Z' onto 'a'..'z', and subtracting 'a' maps
                            // letters to 0..25; other chars land at 26 or above, or wrap to a
                            // large Char when negative. Example: 'Q' (81) and 'q' (113) both give
                            // 16 and match; '@' (64) and '`' (96) both give 96 - 97, which wraps
                            // and is rejected.
                            val letterIndex: Char = ((charAt.code or 0x20) - 97).toChar()
                            if (letterIndex >= '\u001a' || letterIndex != ((charAt2.code or 0x20) - 97).toChar()) {
                                return false
                            }
                        }
                    }
                    return true
                }
                return false
            }
            return true
        }

        /**
         * ARGB ints in, ARGB out. A ratio at or below 0, or two equal colours, returns startColor,
         * and a ratio at or above 1 returns endColor, so scaleValue only sees ratios strictly
         * between 0 and 1. Alpha is scaled on its plain 0..1 value, while red, green and blue are
         * scaled in linear light.
         */
        fun blendColors(ratio: Float, startColor: Int, endColor: Int): Int {
            if (startColor == endColor || ratio <= 0.0f) {
                return startColor
            }
            if (ratio >= 1.0f) {
                return endColor
            }
            val a1 = (((startColor shr 24) and 0xFF).toFloat()) / 255.0f
            val r1 = srgbToLinear((startColor shr 16 and 0xFF) / 255.0f)
            val g1 = srgbToLinear((startColor shr 8 and 0xFF) / 255.0f)
            val b1 = srgbToLinear((startColor and 0xFF) / 255.0f)
            val r2 = srgbToLinear((endColor shr 16 and 0xFF) / 255.0f)
            val g2 = srgbToLinear((endColor shr 8 and 0xFF) / 255.0f)
            val b2 = srgbToLinear((endColor and 0xFF) / 255.0f)
            val a = MessageFormatter.scaleValue(
                (((endColor shr 24) and 0xFF).toFloat()) / 255.0f,
                a1,
                ratio,
                a1
            )
            val r = MessageFormatter.scaleValue(r2, r1, ratio, r1)
            val g = MessageFormatter.scaleValue(g2, g1, ratio, g1)
            val b = MessageFormatter.scaleValue(b2, b1, ratio, b1)
            val r3 = linearToSrgb(r) * 255.0f
            val g3 = linearToSrgb(g) * 255.0f
            return (Math.round(a * 255.0f) shl 24) or
                    (Math.round(r3) shl 16) or
                    (Math.round(g3) shl 8) or
                    Math.round(linearToSrgb(b) * 255.0f)
        }

        /**
         * Forces lenient mode only for this parse and restores the caller's setting in finally,
         * even when parsing throws. Deep nesting that exhausts stack or memory is rethrown as
         * JsonParseException instead of an Error.
         */
        fun parseJson(jsonReader: JsonReader): JsonElement {
            val lenient = jsonReader.isLenient
            jsonReader.isLenient = true
            try {
                return Streams.parse(jsonReader)
            } catch (e: StackOverflowError) {
                throw JsonParseException("Failed parsing JSON source: $jsonReader to Json", e)
            } catch (e2: OutOfMemoryError) {
                throw JsonParseException("Failed parsing JSON source: $jsonReader to Json", e2)
            } finally {
                jsonReader.isLenient = lenient
            }
        }

        fun parseJsonString(jsonString: String?): JsonElement {
            val stringReader = StringReader(jsonString)
            try {
                val jsonReader = JsonReader(stringReader)
                var jsonElement: JsonElement = parseJson(jsonReader)
                // A JsonNull result skips the trailing check. For any other value, a further
                // token, such as the x in "{} x", raises JsonSyntaxException.
                if (jsonElement !is JsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
                return jsonElement
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonIOException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        /**
         * Maps each primitive class, including void, to its boxed class, e.g. Integer.TYPE to
         * Integer; any other class, boxed or not, comes back unchanged.
         */
        fun wrapPrimitive(cls: Class<*>): Class<*> {
            return if (cls == Integer.TYPE) java.lang.Integer::class.java else if (cls == java.lang.Float.TYPE) java.lang.Float::class.java else if (cls == java.lang.Byte.TYPE) java.lang.Byte::class.java else if (cls == java.lang.Double.TYPE) java.lang.Double::class.java else if (cls == java.lang.Long.TYPE) java.lang.Long::class.java else if (cls == java.lang.Character.TYPE) java.lang.Character::class.java else if (cls == java.lang.Boolean.TYPE) java.lang.Boolean::class.java else if (cls == java.lang.Short.TYPE) java.lang.Short::class.java else if (cls == java.lang.Void.TYPE) Void::class.java else cls
        }
    }
}
