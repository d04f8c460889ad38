/*
 * Drives the game-mode configuration panel: onCreateView checks every required child view, then
 * builds the binding, registers two activity-result launchers and wires clicks, the dual-channel
 * switch and two LiveData observers, all in one pass before it returns the root. The server-select
 * click reads the current game from AppStateHolder and launches the server picker for that game or
 * its parent. The server-state observer fills the title, detail text and icon from the selected
 * Game, or resets them to the unselected texts and a placeholder drawable. Both observers follow
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.jalvevio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import app.serialization2.PositiveAction
import app.subscription.ActionRouter
import app.base.BaseFragment
import com.google.android.material.imageview.ShapeableImageView
import com.jalvevio.activity.SelectGameActivity
import com.jalvevio.activity.SelectGameServerActivity
import com.jalvevio.widget.CustomClipConstraintLayout
import app.ui.binding.SettingsBinding
import app.analytics.GameModeClickEvent
import app.analytics2.EventLogger
import app.boost.displayZone
import app.boost.thumbnailUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvevio.R
import com.quameza.romsdk.model.Game
import app.boost5.AppStateHolder
import app.holder.MultiActionHandler
import kotlin.jvm.internal.FunctionAdapter
import app.subscription2.DualChannelSwitchListener
import app.subscription2.NoopUnitCallback
import app.subscription2.SelectGameServerResultCallback
import app.ui.text.setOnClickHandler

class GameModeConfigEntranceFragment : BaseFragment() {

    /**
     * Assigned only inside onCreateView, and only once every lookup has succeeded.
     */
    lateinit var binding: SettingsBinding

    @JvmField
    var isFirstVisit = true
    /**
     * Both launchers are registered in onCreateView; launching either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectGameLauncher: ActivityResultLauncher<SelectGameActivity.ContractInput>
    lateinit var selectServerLauncher:
            ActivityResultLauncher<SelectGameServerActivity.ContractInput>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131492952, container, false)
        // 依次查找必需的子视图，缺少任一视图时抛出异常
        var id = 2131296494
        // id always holds the view being looked up, so the exception at the end names the first
        // missing one.
        if (ViewBindings.findChildViewById<CustomClipConstraintLayout>(view, id) != null) {
            id = 2131296497
            val configGame = ViewBindings.findChildViewById<CustomClipConstraintLayout>(view, id)
            if (configGame != null) {
                id = 2131296498
                // Presence-only check: the view must exist but is not kept in the binding, as with
                // several later ids.
                if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                    id = 2131296499
                    val gameIcon = ViewBindings.findChildViewById<ShapeableImageView>(view, id)
                    if (gameIcon != null) {
                        id = 2131296500
                        val gameName = ViewBindings.findChildViewById<TextView>(view, id)
                        if (gameName != null) {
                            id = 2131296502
                            val configServer = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                            if (configServer != null) {
                                id = 2131296503
                                if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                                    id = 2131296589
                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                        id = 2131296590
                                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                                            id = 2131296591
                                            val dualStackLearnMore = ViewBindings.findChildViewById<TextView>(view, id)
                                            if (dualStackLearnMore != null) {
                                                id = 2131296592
                                                val toggleSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, id)
                                                if (toggleSwitch != null) {
                                                    id = 2131297013
                                                    val serverName = ViewBindings.findChildViewById<TextView>(view, id)
                                                    if (serverName != null) {
                                                        id = 2131297042
                                                        if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                            // The root cast throws ClassCastException if the
                                                            // inflated root is not a ConstraintLayout.
                                                            binding = SettingsBinding(
                                                                view as ConstraintLayout, configGame, gameIcon,
                                                                gameName, configServer, dualStackLearnMore,
                                                                toggleSwitch, serverName
                                                            )
                                                            // The game picker's result goes to NoopUnitCallback,
                                                            // and the server picker's result to
                                                            // SelectGameServerResultCallback.
                                                            selectGameLauncher =
                                                                registerForActivityResult(
                                                                    SelectGameActivity.ContractInputContract(),
                                                                    NoopUnitCallback()
                                                                )
                                                            selectServerLauncher =
                                                                registerForActivityResult(
                                                                    SelectGameServerActivity.SelectGameServerContract(),
                                                                    SelectGameServerResultCallback()
                                                                )
                                                            // Initialize UI
                                                            binding.subtitleText.setOnClickHandler { MultiActionHandler(5).invoke(it) }
                                                            binding.clipLayout.setOnClickHandler { ActionRouter(6, this).invoke(it) }
                                                            binding.contentLayout.setOnClickHandler {
                                                                // Opens the server list of the selected game (its parent
                                                                // when a region is selected); with no game nothing opens.
                                                                val current = AppStateHolder.boostState.currentGame.value
                                                                    ?: return@setOnClickHandler
                                                                // Logged only when a game exists, because the return
                                                                // above skips both the event and the launch.
                                                                EventLogger.trackEvent(GameModeClickEvent("select_server"))
                                                                selectServerLauncher.launch(
                                                                    SelectGameServerActivity.ContractInput(36, current.findParentGame() ?: current)
                                                                )
                                                            }

                                                            val state = AppStateHolder.isEnabled()
                                                            // The stored state is set before the listener is
                                                            // attached, so this initial setChecked does not
                                                            // reach DualChannelSwitchListener.
                                                            binding.toggleSwitch.setChecked(state)
                                                            binding.toggleSwitch.setOnCheckedChangeListener(DualChannelSwitchListener())

                                                            // Each new value repaints the row; the cast expects
                                                            // the LiveData to hold a Game or null and throws
                                                            // ClassCastException on anything else.
                                                            AppStateHolder.state().serverState.observe(
                                                                viewLifecycleOwner, FunctionObserver { value ->
                                                                    val b = value as Game?
                                                                    if (b != null) {
                                                                        // A specific area name is shown only for area-graded
                                                                        // games the user picked by hand; otherwise the auto label.
                                                                        if (b.isAreaGrade && !b.autoSelect)
                                                                            binding.detailText.text = b.asSubName
                                                                        else
                                                                            binding.detailText.setText(R.string.game_mode_config_auto)
                                                                        // Prefer the parent game's description, falling back to this game's own
                                                                        val p0 = b.findParentGame()
                                                                        binding.titleText.text = p0?.displayZone ?: b.displayZone
                                                                        // Glide.with on the view ties the load to that view,
                                                                        // and a new load into the same ImageView replaces
                                                                        // the earlier request.
                                                                        Glide.with(binding.shapeImage).load(b.thumbnailUrl).apply(RequestOptions()).into(binding.shapeImage)
                                                                    } else {
                                                                        // With no selection, the row shows the unselected
                                                                        // detail, the default title and the placeholder
                                                                        // drawable.
                                                                        binding.detailText.setText(R.string.game_mode_unselected)
                                                                        binding.titleText.setText(R.string.game_mode_config_title)
                                                                        Glide.with(binding.shapeImage).load(R.drawable.shape_recommend).apply(RequestOptions()).into(binding.shapeImage)
                                                                    }
                                                                })

                                                            // Connection changes go to PositiveAction with kind
                                                            // 6 and this fragment.
                                                            AppStateHolder.state().connectionState.observe(
                                                                viewLifecycleOwner, FunctionObserver(PositiveAction(6, this))
                                                            )
                                                            return binding.root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; in that case nothing is bound, registered or
        // observed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * The same adapter as in the app-mode fragment: a function wrapped as a LiveData Observer
     * whose equality and hash follow that function.
     */
    class FunctionObserver(@JvmField val function: (Any?) -> Any?) : Observer<Any?>,
        FunctionAdapter {
        override fun getFunctionDelegate(): (Any?) -> Any? = function

        override fun onChanged(value: Any?) {
            // The function's return value is ignored.
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // Equality needs the other object to be both an Observer and a FunctionAdapter, so a
            // plain Observer never equals this one.
            if (other !is Observer<*>) return false
            if (other !is FunctionAdapter) return false
            return this.function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = function.hashCode()
    }

}
