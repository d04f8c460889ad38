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
import dialogs.ServerSelectHandler
import app.boost5.AppStateHolder
import gameui.ServerStateAction
import app.holder.MultiActionHandler
import kotlin.jvm.internal.FunctionAdapter
import app.subscription2.DualChannelSwitchListener
import app.subscription2.NoopUnitCallback
import app.subscription2.SelectGameServerResultCallback
import app.ui.text.setOnClickHandler

/**
 * Hosts the game-mode configuration screen. All bindings, launchers and observers are set up
 * inside onCreateView once every required view has been found.
 */
class GameModeConfigEntranceFragment : BaseFragment() {

    lateinit var binding: SettingsBinding

    @JvmField
    var isFirstVisit = true
    lateinit var selectGameLauncher: ActivityResultLauncher<SelectGameActivity.ContractInput>
    lateinit var selectServerLauncher:
            ActivityResultLauncher<SelectGameServerActivity.ContractInput>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131492952, container, false)
        // 依次查找必需的子视图，缺少任一视图时抛出异常
        var id = 2131296494
        if (ViewBindings.findChildViewById<CustomClipConstraintLayout>(view, id) != null) {
            id = 2131296497
            val configGame = ViewBindings.findChildViewById<CustomClipConstraintLayout>(view, id)
            if (configGame != null) {
                id = 2131296498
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
                                                            binding = SettingsBinding(
                                                                view as ConstraintLayout, configGame, gameIcon,
                                                                gameName, configServer, dualStackLearnMore,
                                                                toggleSwitch, serverName
                                                            )
                                                            // registerForActivityResult is called while the view
                                                            // is being created, which is before the fragment is
                                                            // started, as the Activity Result API requires.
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
                                                            binding.dualStackLearnMore.setOnClickHandler(MultiActionHandler(5))
                                                            binding.configGame.setOnClickHandler(ActionRouter(6, this))
                                                            binding.configServer.setOnClickHandler(ServerSelectHandler(10, this))

                                                            // The switch is set before its listener is attached,
                                                            // so restoring the stored state does not fire
                                                            // DualChannelSwitchListener.
                                                            val state = AppStateHolder.isEnabled()
                                                            binding.toggleSwitch.setChecked(state)
                                                            binding.toggleSwitch.setOnCheckedChangeListener(DualChannelSwitchListener())

                                                            // Observing with viewLifecycleOwner from inside
                                                            // onCreateView relies on the view lifecycle owner
                                                            // already existing at this point. Fragment creates
                                                            // it just before calling onCreateView.
                                                            AppStateHolder.state().serverState.observe(
                                                                viewLifecycleOwner, FunctionObserver(ServerStateAction(5, this)))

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
        // Reached only when a required view is absent. The message uses the resource name of the
        // id that failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Wraps a function as an Observer. It compares equal to another wrapper holding the same
     * function, which makes it match the lambda-based observer.
     */
    class FunctionObserver(@JvmField val function: (Any?) -> Unit) : Observer<Any?>,
        FunctionAdapter {
        override fun getFunctionDelegate(): (Any?) -> Unit = function

        override fun onChanged(value: Any?) {
            return function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*>) return false
            if (other !is FunctionAdapter) return false
            return this.function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = function.hashCode()
    }

}
