/*
 * On button 1 of a confirm dialog, shows loading, queues a login callback in the AccountManager
 * pending queue, then posts a signed request to the account-delete path on the current host. The
 * callback's requestId ties the two steps together. It is passed to DeleteAccountCallback and used
 * to find the queued entry whose tag is copied onto the outgoing request.
 */
package app.multipath.ui

import app.account.AccountManager
import app.account.DeleteAccountCallback
import app.network2.AppContext
import app.host.HostConfig
import http.RequestQueue
import app.network.SignedRequest
import subscription.UserSession
import com.jalvevio.activity.AccountCenterActivity
import galbevo.ConfirmDialog

class AccountDeleteRequest(
    val activity: AccountCenterActivity
) : Function2<ConfirmDialog, Int, Unit> {

    override fun invoke(dialog: ConfirmDialog, id: Int) {
        if (id == 1) {
            activity.showLoading(true)
            val userInfo = UserSession.getInstance().getUserInfo()
            val name = userInfo?.userName ?: ""
            AccountManager.run {
                val callback = AccountCenterLoginCallback(activity, name)
                val requestId = callback.requestId
                // The callback must be queued before the lookup below; otherwise firstOrNull finds
                // nothing and the request goes out without a tag.
                getPendingQueue().add(callback)
                val url = buildString {
                    append("https://")
                    append(HostConfig.currentHost.host)
                    append("/a/v1/account/delete")
                }
                val deleteCallback = DeleteAccountCallback(requestId)
                RequestQueue.getInstance(AppContext.getContextOrFallback()).add(
                    SignedRequest(1, url, null, null, deleteCallback, true)
                        .let { request ->
                            run {
                                val tag = getPendingQueue()
                                    .firstOrNull { q -> q.requestId == requestId }
                                    ?.tag
                                // If no queued entry matches the requestId, this code sets no tag
                                // on the request.
                                if (tag != null) {
                                    request.tag = tag
                                }
                                request
                            }
                        }
                )
            }
        }
    }
}
