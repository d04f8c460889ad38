package util

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets input past maxLength through (nothing is cut off) and calls onExceed when the text grows past it.
 */
class LengthLimitFilter(private val maxLength: Int = 32, private val onExceed: () -> Unit) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // This is the length after the edit. For example, dest 30 with 2 chars replaced by 5 gives
        // 33.
        val newLength = (dest?.length ?: 0) - (dend - dstart) + (end - start)
        if (newLength > maxLength) {
            onExceed()
        }
        // Returning null keeps the source as typed.
        return null
    }
}
