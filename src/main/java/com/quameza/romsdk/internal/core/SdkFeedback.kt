/*
 * Opens the feedback web page by looking up the activity through reflection, so the SDK still runs
 * when the feedback dependency is absent. The result is a Boolean telling whether the page was
 * launched, and the SDK context must be ready first.
 */
package com.quameza.romsdk.internal.core

import android.content.Context
import androidx.annotation.Keep
import app.feedback.Logger
import app.boost2.AppContext
import app.boost2.ApiEndpoints

object SdkFeedback {
    private const val LOG_TAG = "WEBVIEW"

    // 以下通过反射访问 WebViewActivity 对应的 API，其中开发者如果没有引入对应的依赖，会触发 ClassNotFoundException
    // 这个异常需要特殊捕获，这种情况下关闭开启弹窗的功能即可，其他情况表示未知错误，需要记录错误
    @Keep
    @JvmStatic
    fun openFeedbackWebView(context: Context): Boolean {
        // Before initialization, no launch is attempted and false is returned.
        if (!AppContext.isReady()) {
            Logger.i(LOG_TAG, "Please init first.")
            return false
        }

        try {
            val webViewActivity = Class.forName("com.quameza.romsdk.internal.activity.WebViewActivity")
            val method = webViewActivity.getMethod(
                "launch",
                Context::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
            )
            // The static launch method is invoked with a null receiver, a null second argument,
            // the feedback URL third and an empty last argument.
            method.invoke(null, context, null, ApiEndpoints.feedbackUrl, "")
            return true
        } catch (e: ClassNotFoundException) {
            // 使用 INFO 级别记录
            Logger.i(
                LOG_TAG,
                "A request to open the feedback page, but the developer has not introduced the dependency of Feedback",
            )
        } catch (t: Throwable) {
            // 未知错误
            t.printStackTrace()
            Logger.error(LOG_TAG, "The request to open the feedback page failed, $t")
        }
        return false
    }
}
