/*
 * Maps an arity code to one UI action on the object given as target. Each branch casts target and
 * p1 differently and returns Unit. The actions are: clearing a website field, toggling the
 * keyboard, filling the game list, choosing a VPN protocol, sending a bypass list, starting an app
 * search and opening the subscription terms.
 */
package app.subscription

import android.view.View
import androidx.lifecycle.viewModelScope
import app.analytics.trackFreeConnectPopupClick
import app.analytics.trackGlobalModeFreeConnectClick
import app.analytics.trackProtocolSettingsClick
import app.analytics.GeneralPolicyClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.NextPageState
import app.boost5.AppStateHolder
import com.quameza.romsdk.RomSdkKit
import app.games.list.GameListItemData
import http.RequestQueue
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.VpnProtocolUtils
import app.search.SearchProxyTunnelingCoroutine
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.subscription2.SubscriptionFragment
import app.ui.text.showKeyboard
import com.jalvenex.model.PingResult
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.activity.VpnProtocolActivity
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.SpeedTest
import com.jalvevio.web.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each arity value selects one branch, which casts target and p1 to the types that branch needs. A
 * mismatched pairing fails with ClassCastException. Any arity not listed falls through to the
 * subscription-terms branch. Kinds of this merged group that nothing calls through it (a notice
 * request, a proxy-server filter, location ping grades, kotlin-reflect and dialog-close lambdas)
 * are left out.
 */
class SearchFieldHandler(
    val arity: Int,
    val target: Any,
) : Function1<Any?, Any> {

    override operator fun invoke(p1: Any?): Any {
        return when (arity) {
            2 -> {
                // The field is cleared before the keyboard is shown, so the user starts typing
                // into an empty name.
                val editText = (target as AddWebsiteActivity).binding.websiteNameEdit.apply { setText("") }
                editText.showKeyboard()
                Unit
            }


            3 -> {
                (target as SearchAppActivity).setKeyboardVisible(p1 as Boolean)
                Unit
            }

            4 -> {
                val activity = target as SelectGameActivity
                // The loading view is hidden only when the cache has games and
                // AppStateHolder.boostState reports loaded. An empty cache keeps the spinner
                // showing even after loading ends.
                val list = RomSdkKit.getAllGamesByCache().also {
                    if (it.isNotEmpty() && AppStateHolder.boostState.loaded) {
                        activity.binding.loadingView.hideAll()
                    } else {
                        activity.binding.loadingView.showLoading()
                    }
                }
                val p = p1 as NextPageState
                // The first item is flagged true, the last one false, the others null
                val gameListItemData = mutableListOf(*list.mapIndexed { index, game ->
                    val isFirst = when(index) {
                        0 -> true
                        // With a single game, index 0 matches first, so that one item is flagged
                        // true and never false. Example: three games are flagged [true, null,
                        // false].
                        list.lastIndex -> false
                        else -> null
                    }
                    GameListItemData(2, isFirst, game)
                }.toTypedArray())
                // One footer item always follows the games: type 1 when another page exists,
                // otherwise type 10. An empty cache yields a list that holds only the footer.
                if (p.hasNextPage) {
                    gameListItemData.add(GameListItemData(1, null, null))
                } else {
                    gameListItemData.add(GameListItemData(10, null, null))
                }
                activity.adapter.submitList(gameListItemData)
                Unit
            }

            6 -> {
                val view = p1 as View
                // The stored preference, the analytics label and the screen's options are all
                // updated to protocol 2 in the same step.
                VpnProtocolUtils.setPreferredProtocol(2)
                trackProtocolSettingsClick("stealth")
                (target as VpnProtocolActivity).updateProtocolOptions(2)
                Unit
            }

            9 -> {
                val unit = p1 as Unit
                (target as SearchBypassFragment).sendBypassList(99, null)
                Unit
            }

            10 -> {
                val query = p1 as String
                val viewModel = (target as SearchTargetAppFragment).viewModel
                // The search runs in viewModelScope, so it is cancelled when that ViewModel is
                // cleared.
                viewModel.viewModelScope.launch {
                    SearchProxyTunnelingCoroutine(query, viewModel).run()
                }
                Unit
            }

            else -> {
                val view = p1 as View
                // The text of textSeven becomes the click event's label. The same terms page that
                // is logged is then opened using the clicked view's context.
                val textInputEditText = (target as SubscriptionFragment).binding.textSeven
                val text = textInputEditText.text.toString()
                EventLogger.trackEvent(GeneralPolicyClickEvent(242, text, "https://www.tunnelapp.example/license/Subscription-Terms.html"))

                WebViewActivity.WebViewLauncher.launch(
                    view.context,
                    "https://www.tunnelapp.example/license/Subscription-Terms.html")
                Unit
            }
        }
    }
}
