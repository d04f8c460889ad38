/*
 * Sets up a DialogHolder for a fragment or activity and prepares it to reconnect after recreation.
 * Each call takes a register index from the saved-state registry, so holders created in the same
 * order across recreations get the same index. It then runs a RestoreAction once the host is
 * started, either at once or on the next ON_START.
 */
package galbevo

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ps.framework.core.BaseActivity
import app.base.BaseFragment
import kotlin.jvm.internal.Ref

fun <T : ConfirmDialog> BaseFragment.registerFragment(create: () -> T, listener: (T.(count: Int) -> Unit)?): DialogHolder<T> {
    return createDialog(DialogHost.FragmentHost(this), create, listener)
}

fun <T : ConfirmDialog> BaseActivity.registerActivity(create: () -> T, listener: (T.(count: Int) -> Unit)?): DialogHolder<T> {
    return createDialog(DialogHost.ActivityHost(this), create, listener)
}

fun <T : ConfirmDialog> createDialog(host: DialogHost, create: () -> T, listener: (T.(Int) -> Unit)?): DialogHolder<T> {
    val result = DialogHolder<T>(host)
    result.creator = create
    result.listener = listener as (ConfirmDialog.(Int) -> Unit)?
    with(host) {
        val beforeCurrentState = lifecycleOwner.lifecycle.currentState
        // Registration is refused once the owner is resumed.
        if (beforeCurrentState.isAtLeast(Lifecycle.State.RESUMED)) {
            throw IllegalStateException(
                "LifecycleOwner $lifecycleOwner is attempting to register GalbeVoFragment " +
                        "while current state is $beforeCurrentState. LifecycleOwners must call register before they are RESUMED."
            )
        }

        val registerIndex = Ref.IntRef()
        // Example: the third holder finds the provider holding 1, reads 2 from its saveState, and
        // replaces it with one holding 2, while the first holder finds none and gets 0.
        savedStateRegistry.getSavedStateProvider("provider_key_for_index")?.run {
            registerIndex.element = saveState().getInt("register_index")
            savedStateRegistry.unregisterSavedStateProvider("provider_key_for_index")
        }
        savedStateRegistry.registerSavedStateProvider("provider_key_for_index", RegisterIndexProvider(registerIndex))

        result.registerIndex = registerIndex.element
        val restore = RestoreAction(host, registerIndex, result, result.listener)
        // A holder made after ON_START would never see that event, so it restores right away.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            restore()
        } else {
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {
                            restore()
                            lifecycleOwner.lifecycle.removeObserver(this)
                        }
                        else -> { }
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
        }
    }
    return result
}
