/*
 * Hides the website-name error once the field loses focus, and only when the error is showing;
 * gaining focus changes nothing.
 */
package app.multipath.ui

import android.view.View
import com.jalvevio.activity.AddWebsiteActivity

class AddWebsiteFocusListener(val activity: AddWebsiteActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (activity.binding.websiteNameError.visibility == View.VISIBLE) {
                activity.setNameErrorVisible(false)
            }
        }
    }
}
