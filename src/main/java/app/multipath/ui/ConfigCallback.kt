/*
 * Saves the config response and asks the fragment at pager position 1 to reload its tabs if it is
 * a NavBoostFragment. It then fetches the notice for the saved notice id and refreshes share-app
 * red points on the activity and on a MeTabFragment at position 2. Failures and error responses
 * are ignored.
 */
package app.multipath.ui

import android.view.View
import app.network.ErrorApiResponse
import app.network.JsonData
import com.android.volley.VolleyError
import app.network.SessionCallback
import app.network2.AppPreferences
import app.network2.NoticeManager
import app.subscription2.NavBoostFragment
import app.subscription2.MeTabFragment
import com.jalvevio.activity.MainActivity
import com.jalvevio.network.response.ConfigResponse

/**
 * 配置请求回调：缓存配置并刷新首页、公告与“我的”页。
 */
internal class ConfigCallback(
    private val activity: MainActivity,
) : SessionCallback<ConfigResponse>() {

    override fun onSuccess(data: ConfigResponse) {
        val response = data
        AppPreferences.saveConfig(response)

        val fragment = activity.findFragmentByPosition(1)
        (fragment as? NavBoostFragment)?.reloadTabs()

        NoticeManager.fetchNotice(response.subscription.saveNoticeId)
        activity.updateShareAppRedPoint()

        val meFragment = activity.findFragmentByPosition(2)
        (meFragment as? MeTabFragment)?.let { me ->
            val shareUrl = AppPreferences.getConfig()?.shareWithFriendsUrl
            // Reads the config back from preferences rather than from the response; the share
            // entry is hidden when the URL is null or empty.
            me.binding.frameLayout.visibility = if (shareUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            me.updateShareAppRedPoint()
        }
    }

    override fun onFailure(error: VolleyError) {
        // 无动作
    }

    override fun handleErrorResponse(response: ErrorApiResponse<ConfigResponse>): Boolean {
        return false
    }
}
