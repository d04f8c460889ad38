/*
 * Runs one of three click actions, chosen by mVip, and casts source, holder and the clicked
 * argument to the types that branch expects. A mismatched pairing throws ClassCastException.
 * Branch 0 handles a tapped proxy line in a location group. Branch 1 passes a group click to that
 * group's listener. Any other value opens a marquee's link and logs the marquee.
 */
package app.games.list

import android.view.View
import app.analytics.WhitelistTunnelResultEvent
import app.analytics2.EventLogger
import app.model.Marquee
import app.multipath.ui.ActivityLambda
import app.scheme2.UrlSchemeHandler
import com.jalvevio.fragment.NoticeBannerFragment
import com.jalvevio.model.ProxyLine
import com.jalvevio.web.WebViewActivity

class ClickHandler(
    val source: Any,
    val mVip: Int,
    val holder: Any
) : Function1<Any, Unit> {
    override fun invoke(line: Any) {
        when (mVip) {
            0 -> {
                line as ProxyLine; val action = source as ActivityLambda
                val holder1 = holder as LocationGroupAdapter.GroupViewHolder

                // The lambda's result, held in a local that shadows the field, decides whether the
                // selection changes. Only true updates the list.
                val mVip = action.invoke(line)
                if (mVip) {
                    val adapter = holder1.childAdapter // 获取组内子列表适配器

                    // 复制当前列表，并按点击的线路更新选中状态
                    val oldList = adapter.currentList

                    // toMutableList gives a new list instance, so submitList does not ignore it.
                    // Its items are still the same objects as before, so the flags set below also
                    // show up in the old list. The commit callback's notifyDataSetChanged makes
                    // every row rebind either way.
                    val newList = oldList.toMutableList()

                    for (item in newList) {
                        item.isSelected = (item.id == line.id)
                    }

                    adapter.submitList(newList) { adapter.notifyDataSetChanged() }
                }
            }

            1 -> {
                line as View; val holder1 = source as MultiTypeAdapter.GroupHolder
                val data = holder as ActivityTracker
                holder1.clickListener.invoke(data)
            }

            else -> {
                line as View; val source1 = source as Marquee
                val holder1 = holder as NoticeBannerFragment
                val mVip = source1.jumpUrl
                if (!mVip.isNullOrEmpty()) {
                    holder1.context?.let { context ->
                        if (
                            !UrlSchemeHandler.open(
                                context,
                                source1.jumpUrl
                            )
                        ) {
                            // 如果非内置 scheme，则用 WebView 打开
                            WebViewActivity.WebViewLauncher.launch(
                                context,
                                source1.jumpUrl
                            )
                        }
                    }
                }
                // Logged every time this branch runs, even when jumpUrl is empty or the fragment
                // has no context.
                EventLogger.log(WhitelistTunnelResultEvent(source1.id, source1.title, null))
            }
        }
    }
}
