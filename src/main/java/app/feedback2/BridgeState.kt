/*
 * Mutable state for one WebViewActivity that the bridge handlers and ActivityResultHandler share
 * through its public JVM fields.
 */
package app.feedback2

import androidx.activity.result.ActivityResultLauncher as ResultLauncher
import com.jalvevio.web.WebViewActivity

class BridgeState(@JvmField val activity: WebViewActivity) {
  @JvmField var signInLauncher: ResultLauncher<Int>? = null
  @JvmField var resultCallback: ((String) -> Unit)? = null
  @JvmField var purchaseInfo: String? = null
}
