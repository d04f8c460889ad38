/*
 * Builds a GalbeVoHandle for a dialog host and ties the dialog's registration to the host's
 * lifecycle and saved state. createDialog stores the creator and listener on the handle and throws
 * if the host's owner is already RESUMED. It then restores or starts a shared index through the
 * SavedStateRegistry. Finally it runs a RegisterDialogAction either immediately or on the next
 * ON_START. The two wrappers at the end adapt a SafeShellActivity or a DialogHostOwner into a
 * DialogHost and delegate to createDialog.
 */
package com.ps.dialog.persistent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.jalvevio.activity.base.SafeShellActivity

import dialoghost.DialogHostOwner

import kotlin.Unit
import kotlin.jvm.internal.Ref

import galbevo.GalbeVoFragment
import galbevo.GalbeVoHandle
import galbevo.RegisterIndexProvider
import galbevo.RegisterDialogAction

fun <T : GalbeVoFragment> DialogHost.createDialog(
    creator: () -> T,
    listener: ((GalbeVoFragment, Int) -> Unit)?
): GalbeVoHandle<T> {
    val dialog = GalbeVoHandle<T>(this)
    dialog.creator = creator
    dialog.listener = listener


    // isAtLeast(RESUMED) is true only in RESUMED, so a call from onCreate or onStart (CREATED or
    // STARTED) passes the check.
    if (this.lifecycleOwner().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        throw IllegalStateException("LifecycleOwner ${this.lifecycleOwner()}" +
                " is attempting to register GalbeVoFragment while current state is ${this.lifecycleOwner().lifecycle.currentState}." +
                " LifecycleOwners must call register before they are RESUMED.")
    }

    // One IntRef is shared by the saved-state provider, the handle's index and the
    // RegisterDialogAction. It stays 0 when no provider is registered yet, for example on the
    // first call for this host.
    var singleKeyIndex = Ref.IntRef()
    // A provider left by an earlier call under the same key supplies the current "register_index".
    // It is then unregistered, because SavedStateRegistry rejects a second provider under a key
    // that is already registered.
    this.savedStateRegistry().getSavedStateProvider("provider_key_for_index")?.let {
        singleKeyIndex.element = it.saveState().getInt("register_index")
        this.savedStateRegistry().unregisterSavedStateProvider("provider_key_for_index")
    }

    this.savedStateRegistry().registerSavedStateProvider("provider_key_for_index",
        RegisterIndexProvider(singleKeyIndex)
    )

    dialog.index = singleKeyIndex.element

    val callback = RegisterDialogAction(this, singleKeyIndex, dialog, listener)
    // RESUMED was ruled out above, so this branch runs only in exactly STARTED. Earlier states
    // wait for ON_START.
    if (this.lifecycleOwner().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        callback.invoke()
    } else {
        this.lifecycleOwner().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                if (event == Lifecycle.Event.ON_START) {
                    callback.invoke()
                    // The observer removes itself after the first ON_START, so the action runs
                    // once even if the owner stops and starts again.
                    this@createDialog.lifecycleOwner().lifecycle.removeObserver(this)
                }
            }
        })
    }

    return dialog
}

fun <T : GalbeVoFragment> SafeShellActivity.createForActivity(
    creator: () -> T,
    listener: ((GalbeVoFragment, Int) -> Unit)?
): GalbeVoHandle<T> {
    return DialogHost.ActivityHost(this).createDialog(creator, listener)
}

fun <T : GalbeVoFragment> DialogHostOwner.createForHost(
    creator: () -> T,
    listener: ((GalbeVoFragment, Int) -> Unit)?
): GalbeVoHandle<T> {
    return DialogHost.OwnerHost(this).createDialog(creator, listener)
}
