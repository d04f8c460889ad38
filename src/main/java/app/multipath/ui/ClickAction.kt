/*
 * Handles a click by mode: 0 finishes the MainActivity given as payload. Any other mode hands the
 * payload list to removeExpiredLimitedFreeAppJob on the IO dispatcher, so the click returns
 * without waiting.
 */
package app.multipath.ui

import android.view.View
import app.appmode.removeExpiredLimitedFreeAppJob
import com.jalvevio.model.SelectedAppInfo
import listener.ClickListener
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MainActivity
import kotlinx.coroutines.Dispatchers

/**
 * mode 0：关闭页面；其他：在 IO 线程处理选中的列表。
 */
internal class ClickAction(
    private val mode: Int,
    private val payload: Any,
) : ClickListener() {

    override fun onViewClick(view: View) {
        when (mode) {
            0 -> {
                (payload as MainActivity).finish()
            }
            else -> {
                // This cast only checks that the payload is a List, not the type of its elements.
                val list = payload as List<*>
                CoroutineLauncher.launchOn(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    removeExpiredLimitedFreeAppJob(list as List<SelectedAppInfo>, null)
                }
            }
        }
    }
}
