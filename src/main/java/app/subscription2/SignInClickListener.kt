/*
 * Click handler that casts its argument to a View and starts SignInActivity through its launcher
 * with source 19.
 */
package app.subscription2

import android.view.View
import com.jalvevio.activity.SignInActivity

class SignInClickListener : Function1<Any?, Unit> {

    override fun invoke(view: Any?) {
        val v = view as View
        val context = v.context
        SignInActivity.SignInLauncher.start(context, 19)
    }
}
