/*
 * Routes safeshell-mobile URLs that have a host to SchemeHandler instances built lazily from
 * ConfigSupplier. When a handler matches the host, open returns that handler's result. A safeshell
 * URL with no matching handler still counts as handled: open shows an unknown-page toast and
 * launches an UploadExceptionJob. Any other URL yields false.
 */
package app.scheme2

import android.content.Context
import android.net.Uri
import app.boost.core2.ValidationUtils
import app.feedback.ConfigSupplier
import app.feedback4.AppLogger
import app.network2.UploadExceptionJob
import app.scheme.SchemeHandler
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.SchemeActivity
import kotlinx.coroutines.GlobalScope

object UrlSchemeHandler {
    @Suppress("UNCHECKED_CAST")
    val handlers: Set<SchemeHandler> by lazy {
        ConfigSupplier(2).invoke() as Set<SchemeHandler>
    }

    fun open(context: Context,url: String?): Boolean {
        AppLogger.Logger.info("UI","open url: $url")
        if (isSafeShellUrl(url)) {
            val uri = Uri.parse(url)
            val handler = handlers.find {
                it.matchesKey(uri.host)
            }
            if (handler != null) {
                return handler.handle(context,uri)
            } else {
                (context as? SchemeActivity)?.finish()
                if (uri.scheme == "safeshell-mobile") {
                    // url!! cannot throw here, because isSafeShellUrl returns false for null.
                    ToastHelper.displayErrorToast(
                        null,url!!, context.getString(
                        R.string.unknown_page))
                    val ex = Exception("error handle url: $url")
                    ex.printStackTrace()
                    CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(ex))
                    return true
                }
            }
        }
        return false
    }

    /**
     * True only when allArgsNotEmpty accepts the scheme and host and the scheme is safeshell-mobile;
     * null gives false.
     */
    fun isSafeShellUrl(url: String?): Boolean {
        url?.also {
            val uri = Uri.parse(it)
            if (ValidationUtils.allArgsNotEmpty(uri.scheme,uri.host)) {
                if (uri.scheme == "safeshell-mobile") {
                    return true
                }
            }
        }
        return false
    }
}
