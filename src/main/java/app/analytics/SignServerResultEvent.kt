/*
 * Builds a sign-server result Breadcrumb whose event name depends on the build's system type.
 */
package app.analytics

import app.analytics2.Breadcrumb
import com.jalvevio.BuildConfig
class SignServerResultEvent constructor(isSuccess:Boolean, signType:String, errorCode:Int?): Breadcrumb(
    signServerEventName(), arrayOf("is_success" to isSuccess, "sign_type" to signType , errorCode?.let { "error_code" to it }), true
){
    companion object{
        /**
         * A SYSTEM_TYPE of "Android TV" gives sign_server_result_tvos, and any other value gives
         * sign_server_result_app.
         */
        private fun signServerEventName():String{
            return when (BuildConfig.SYSTEM_TYPE) {
                "Android TV" -> "sign_server_result_tvos"
                else -> "sign_server_result_app"
            }
        }
    }
}
