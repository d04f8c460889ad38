/*
 * Handles "notice" scheme links. Outside SchemeActivity, it forwards the URI to SchemeActivity.
 * Inside it, a coroutine reads the id, from and marquee_id parameters, queues a SchemeRequest with
 * a NoticeDetailCallback that holds this handler, then awaits deferred. It logs a false result and
 * finishes the activity either way. handle returns true in both branches, whatever the outcome.
 */
package app.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.net.api.SchemeRequest
import http.RequestQueue
import app.feedback4.AppLogger
import app.ui.text.ActivityLauncher
import app.dalronor.NoticeDetailCallback
import com.jalvevio.activity.SchemeActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// 跳转到公告详情
open class AsyncHandler : SchemeHandler {

    /**
     * The coroutine started by the latest handle call. It is cancelled when the next call arrives.
     */
    private var job: Job? = null
    /**
     * Replaced inside every launched coroutine. Reading it before the first handle call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deferred: Deferred<Boolean>

    override fun matchesKey(key: String?): Boolean {
        return !key.isNullOrBlank() && key == "notice"
    }

    override fun handle(context: Context, uri: Uri): Boolean {
        return if (context is SchemeActivity) {
            // Only the newest URI is processed. A cancelled coroutine stops at await and never
            // calls finish.
            job?.cancel()
            job = GlobalScope.launch {
                // A new deferred is created for each run, so a result from an older run does not
                // carry over.
                deferred = CompletableDeferred()

                try {
                    val id = uri.getQueryParameter("id")
                    val from = uri.getQueryParameter("from")
                    val marqueeId = uri.getQueryParameter("marquee_id")
                    if (id.isNullOrBlank()) {
                        (deferred as CompletableDeferred<Boolean>).complete(false)
                    } else {
                        val request = SchemeRequest(
                            id, NoticeDetailCallback(
                                this@AsyncHandler,
                                context, from, id, marqueeId
                            )
                        )
                        // For a valid id, nothing here completes deferred, so the coroutine waits
                        // at await until another party completes it.
                        RequestQueue.getInstance(context).add(request)
                    }

                } catch (e: Exception) {
                    // Any exception while reading parameters or queueing the request resolves to
                    // false, so await does not wait forever.
                    e.printStackTrace()
                    (deferred as CompletableDeferred<Boolean>).complete(false)
                }

                deferred.await().let {
                    if (!it) {
                        AppLogger.Logger.info("UI", "handle scheme fail: $uri")
                    }
                }
                // Runs after await whether the result was true or false.
                context.finish()
            }
            // True only means the link was taken on, not that the notice opened.
            true
        } else {
            val intent = Intent(context, SchemeActivity::class.java)
            // The whole URI is passed as the "url" extra, so SchemeActivity gets the same link
            // again.
            intent.putExtra("url", uri.toString())
            ActivityLauncher.startActivity(context, intent)
            true
        }
    }
}
