/*
 * API response whose empty or missing message is replaced with a string resource loaded through
 * the application context.
 */
package app.network

import android.content.Context
import app.network2.AppContext

class ErrorApiResponse<T : JsonData>(
    code: Int,
    message: String?,
    data: T?
) : ApiResponse<T>(code, message, data) {

    init {
        this.message = if (this.message.isNullOrEmpty()) {
            // The context is found the same way as in ApiBridgeRequest.getHeaders.
            // IllegalStateException is thrown if no context can be obtained.
            val context = AppContext.application ?: try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val currentApplication = activityThreadClass.getMethod("currentApplication")
                currentApplication.invoke(null) as Context
            } catch (e: Exception) {
                AppContext.application ?: throw IllegalStateException(
                    "Get context from activity thread failed", e
                )
            }
            context.getString(2131886943)
        } else {
            // A non-empty message is kept unchanged.
            this.message
        }
    }
}
