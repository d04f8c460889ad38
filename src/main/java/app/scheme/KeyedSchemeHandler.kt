/*
 * Matches one fixed key given at construction. handle delegates to handleScheme, then finishes a
 * SchemeActivity context and returns handleScheme's result unchanged.
 */
package app.scheme

import android.content.Context
import android.net.Uri
import com.jalvevio.activity.SchemeActivity

// 根据 key 做差异化 scheme 跳转
open class KeyedSchemeHandler(private val handleKey: String) : SchemeHandler {

    override fun matchesKey(key: String?): Boolean {
        return !key.isNullOrBlank() && key == handleKey
    }

    override fun handle(context: Context, uri: Uri): Boolean {
        // apply keeps handleScheme's boolean. finish runs after it returns whatever the result,
        // but not if it throws.
        return handleScheme(context, uri).apply {
            if (context is SchemeActivity) {
                context.finish()
            }
        }
    }

    /**
     * 自己实现的方法，需要注意对是否在 SchemeActivity 里进行区分。注意需要将 finish() 放在外面
     */
    open fun handleScheme(context: Context, uri: Uri): Boolean {
        // The base version always throws, so any subclass that is used must override this.
        throw NullPointerException()
    }
}
