/*
 * Dispatches one callback object by kind to three screen actions. Kind 8 forwards a click to a
 * fragment's content layout, kind 9 handles the game boost button, and every other kind starts a
 * keyword search when its argument is true. The target is cast to the fragment type each branch
 * needs, so pairing a kind with the wrong target throws ClassCastException when invoked. Every
 * branch returns Unit.
 */
package app.ui

import android.animation.AnimatorInflater
import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import app.analytics.GameModeEvent
import app.analytics4.AnalyticsLogger
import app.analytics4.AppsFlyerLogEventJob
import app.analytics4.AttributionTracker
import app.boost.core2.NetworkUtils
import app.boost5.AppStateHolder
import app.event2.MobileVpnBoostClickEvent
import app.feedback4.AppLogger
import app.subscription2.GameBoostFragment
import app.subscription2.SearchKeywordCoroutine
import app.subscription2.SearchTargetAppFragment
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import com.quameza.romsdk.model.Game
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * One-argument callback for several screens; [kind] selects the behaviour and [target] is the
 * object it acts on.
 */
public class UiCallbackHandler(
  @JvmField public val kind: Int,
  @JvmField public val target: Any?,
) : Function1<Any?, Any?> {

  override fun invoke(argument: Any?): Any? = when (kind) {
    // Simulates a tap so that the content layout's own click listener runs.
    8 -> {
      (target as AppModeConfigEntranceFragment).binding.contentLayout.performClick()
      Unit
    }
    9 -> {
      val helper = target as GameBoostFragment
      // The label lets a missing network end only this block. The error toast is shown, but the
      // analytics and the event bus post below still run.
      run boostCheck@{
        // The network check applies only when not already boosting, so a running boost can still
        // be stopped while offline.
        if (!AppStateHolder.isBoosting()) {
          if (!NetworkUtils.isNetworkAvailable(helper.binding.root.context)) {
            val message = helper.getString(2131886588)
            ToastHelper.displayErrorToast(null, "BOOST", message)
            return@boostCheck
          }
        }
        val game: Game? = AppStateHolder.getViewState().currentGame.value
        // With a game selected, the tap either starts boosting or, when a boost is running, shows
        // the stop dialog. The click time is recorded in both cases.
        if (game != null) {
          helper.binding.lottieView.performHapticFeedback(6)
          helper.lastBoostClickTime = SystemClock.elapsedRealtime()
          if (!AppStateHolder.isBoosting()) {
            helper.startBoost(game, false)
            GameModeEvent.reportGameConnect(game, null, null)
          } else {
            val dialog = helper.viewModel.getOrCreateDialog()
            dialog.showSafely(helper.childFragmentManager, "stop_vpn_dialog")
          }
        } else {
          // With no game selected, a previous game, if one exists, is reported with empty strings
          // and a toast is shown. The haptic feedback and animation play either way.
          val lastGame: Game? = AppStateHolder.getViewState().lastGame.value
          if (lastGame != null) {
            GameModeEvent.reportGameConnect(lastGame, "", "")
            ToastHelper.showResToast(2131886932)
          }
          // The feedback constant depends on the SDK level, and level 30 and above uses a
          // different one.
          helper.binding.lottieView.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 17 else 0)
          val animator = AnimatorInflater.loadAnimator(helper.binding.lottieView.context, 2130837515)
          animator.setTarget(helper.binding.lottieView)
          animator.start()
        }
      }
      // The AppsFlyer job is launched on GlobalScope only when attribution is enabled. The local
      // analytics log and the event post below always run.
      if (AttributionTracker.enabled) {
        GlobalScope.launch { AppsFlyerLogEventJob("start_button_click_app", null).run() }
      }
      AnalyticsLogger.logEvent("start_button_click_app", null)
      AppLogger.Logger.info("AD", "record event:" + "start_button_click_app")
      EventBus.getDefault().post(MobileVpnBoostClickEvent(3))
      Unit
    }
    else -> {
      // For any other kind the argument must be a Boolean, so null or another type throws. A value
      // of false does nothing.
      if (argument as Boolean) {
        val fragment = target as SearchTargetAppFragment
        // Launched in the fragment's lifecycleScope, unlike the GlobalScope job in the boost
        // branch.
        CoroutineLauncher.launch(fragment.lifecycleScope) { SearchKeywordCoroutine(fragment).run() }
      }
      Unit
    }
  }
}
