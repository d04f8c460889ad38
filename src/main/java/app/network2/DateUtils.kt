/*
 * Builds sized image URLs for the media hosts, formats a millisecond duration as days plus
 * hh:mm:ss, and checks whether two timestamps fall on the same calendar day. URLs that do not
 * start with one of the two media prefixes are returned unchanged.
 */
package app.network2

import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

object DateUtils {

    /**
     * 根据 imageSize 参数返回调整后的 URL
     * imageSize 值说明：
     * - 0: 不追加尺寸参数
     * - 其他: 追加 /s/{imageSize}
     */
    fun String.withImageSize(imageSize: Int): String {
        // 如果 URL 不是图片服务地址开头，直接返回
        if (!(this.startsWith("https://media-dev.example") || this.startsWith("https://media.example"))) {
            return this
        }

        val baseQuery = "?fop=imageView/2"
        val suffix = if (imageSize == 0) "" else "/s/$imageSize"

        // 判断是否为 GIF 格式
        return if (this.lowercase().endsWith(".gif")) {
            this + baseQuery + suffix
        } else {
            this + baseQuery + suffix + "/f/webp/q/75"
        }
    }

    /**
     * 预览图 URL 处理
     * @receiver 原始 URL
     * @return 处理后的预览图 URL
     */
    fun String.withPreviewImage(): String {
        if (!(this.startsWith("https://media-dev.example") || this.startsWith("https://media.example"))) {
            return this
        }
        // The extension check is case-insensitive, so ".GIF" URLs also get the 144 variant.
        return if (this.lowercase().endsWith(".gif")) {
            this + "?fop=imageView/2/l/144"
        } else {
            this + "?fop=imageView/2/l/480/f/webp/q/75"
        }
    }

    /**
     * 格式化持续时间（毫秒转换为时间格式）
     */
    fun formatDuration(millis: Long): String {
        var seconds = millis / 1000

        val days = if (seconds > 86400) {
            // The left operand is read before also runs, so days comes from the full seconds count
            // and seconds then keeps only the remainder. For example, 90061000 ms gives 90061 s,
            // so days is 1 and 3661 s remain.
            seconds / 86400.also { seconds %= 86400 }
        } else 0L

        val sec = seconds % 60
        val min = seconds / 60 % 60
        val hours = seconds / 3600

        val sb = StringBuilder()
        when {
            days == 0L -> sb.append("")
            days == 1L -> sb.append("1 D ")
            else -> sb.append("$days D ")
        }
        // Continuing that example, the result is "1 D 01:01:01"; below a day there is no prefix,
        // so 3661000 ms gives "01:01:01".
        sb.append("%02d:%02d:%02d".format(Locale.ENGLISH, hours, min, sec))
        return sb.toString()
    }

    /**
     * 判断两个时间戳是否在同一天
     */
    fun isSameDay(leftTs: Long, rightTs: Long): Boolean {
        val deltaMs = 24 * 60 * 60 * 1000L
        // Pairs more than 24 hours apart are rejected early, because they can never share a
        // calendar day.
        if (abs(leftTs - rightTs) > deltaMs) {
            return false
        }

        // Calendar.getInstance uses the default time zone and locale, so the result depends on the
        // device's zone.
        val left = Calendar.getInstance().apply { timeInMillis = leftTs }
        val right = Calendar.getInstance().apply { timeInMillis = rightTs }

        return right.get(Calendar.YEAR) == left.get(Calendar.YEAR) &&
                        right.get(Calendar.DAY_OF_YEAR) == left.get(Calendar.DAY_OF_YEAR)
    }
}
