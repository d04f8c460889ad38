package app.network2

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern
import com.android.billingclient.api.ProductDetails

object PriceFormatter {

    /**
     * The number is formatted with English symbols and HALF_UP rounding, e.g. 4.995 with 2
     * decimals gives "5.00".
     */
    fun formatPrice(f: Float, gpFormatPrice: String, decimalCount: Int): String {
        val s = when (decimalCount) {
            1 -> "0.0"
            2 -> "0.00"
            3 -> "0.000"
            else -> "0"
        }
        val decimalFormat =
            DecimalFormat(s, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).apply {
                roundingMode = RoundingMode.HALF_UP
            }
        val find = Pattern
            .compile("[^0-9\\s.,'\\u00A0\\u202F][^0-9\\s]*")
            .matcher(gpFormatPrice)
        // When the store price has a non-digit, non-space run that does not start with a separator,
        // such as a currency symbol, the first such run becomes the prefix; otherwise the digits
        // are replaced in place.
        return if (find.find(0)) {
            find.group() + decimalFormat.format(f.toDouble())
        } else {
            replaceNumericPart(
                gpFormatPrice,
                decimalFormat.format(f.toDouble())
            )
        }
    }

    /** 将 price 的数字部分替换为 newNum */
    fun replaceNumericPart(price: String, newNum: String): String {
        // 找到第一个数字
        val start = price.indexOfFirst { it.isDigit() }
        // 找到最后一个数字
        val end = price.indexOfLast { it.isDigit() } + 1

        // 拼接前缀 + 新数字 + 后缀
        return price.replaceRange(start, end, newNum)
    }

    /**
     * 根据订阅周期（P3D、P7D 等），将价格转换为每天价格
     */
    fun pricePerDay(phase: ProductDetails.PricingPhase): Double {
        val v = phase.billingPeriod
        // Only a single-digit count is read from the billing period.
        var count: Int = v.subSequence(1, 2).toString().toInt()
        when (PeriodUtils.periodUnit(v)) {
            "Day" -> {
            }
            "Week" -> {
                count *= 7
            }
            "Year" -> {
                count *= 365
            }
            "Month" -> {
                count *= 30
            }
            else -> {
                // An unknown unit sets count to 0, and the division then yields Infinity or NaN
                // instead of throwing.
                count = 0
            }
        }
        // Micros to currency units per day, e.g. 2990000 micros over P1M is 2.99 / 30, about
        // 0.0997.
        return phase.priceAmountMicros.toDouble() / 1000000 / count
    }

}
