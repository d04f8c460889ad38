package activityresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Launches the VPN permission intent (VpnService.prepare) as given; the answer is true when the
 * user allowed it, false when refused, null when the result code tells neither.
 */
class VpnPermissionContract : ActivityResultContract<Intent, Boolean?>() {
    /**
     * The input is already the intent from VpnService.prepare, so it is launched unchanged.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    /**
     * Any other code, such as RESULT_FIRST_USER, maps to null rather than to a refusal.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? = when (resultCode) {
        Activity.RESULT_OK -> true
        Activity.RESULT_CANCELED -> false
        else -> null
    }
}
