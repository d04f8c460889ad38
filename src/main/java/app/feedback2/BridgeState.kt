package app.feedback2

import android.content.Intent
import app.result.ResultLauncher
import com.jalvevio.web.WebViewActivity

class BridgeState(val activity: WebViewActivity) {
  var pendingCallback: ResultLauncher<Intent>? = null
  var resultCallback: ((String) -> Unit)? = null
  var purchaseInfo: String? = null
}
