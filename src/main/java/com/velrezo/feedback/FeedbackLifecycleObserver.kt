/*
 * Registers media-pick result launchers with an ActivityResultRegistry when its lifecycle reaches
 * ON_CREATE, and releases resources on ON_DESTROY. A three-part check chooses between two setups.
 * One is nine launchers keyed "feedback_sdk_pick_media#0" to "#8", all feeding one shared
 * PickMediaCallback. The other is a single get-content launcher. PickMediaCallback forwards the
 * chosen URIs to pickCallback, and uses emptyUris when nothing was picked. On ON_DESTROY every
 * registered Disposable is disposed and scope is passed to G_2.b.
 */
package com.velrezo.feedback

import G6.i_2

import resultcallback.IndexedResultCallback

import feedbackpick.SinglePickResultCallback
import feedbackpick.EmptyUriListFactory
import feedbackpick.MediaPickCallback

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.jalvevio.activity.FeedbackActivity

import d7.G_2

import e.d_2

import java.util.ArrayList
import java.util.LinkedList

class FeedbackLifecycleObserver(
    val activity: FeedbackActivity,
    val activityRegistry: ActivityResultRegistry,
) : LifecycleEventObserver {
    /**
     * This list holds launchers in registration order, so index i uses key "#i". It is filled only
     * in the multi-pick branch.
     */
    val pickLaunchers = ArrayList<ActivityResultLauncher<*>>()
    /**
     * This is set only when the multi-pick check fails, and stays null otherwise.
     */
    var getContentLauncher: ActivityResultLauncher<String>?=null
    val scope: i7.c_2 = G_2.a(i7.q_2.a)
    /**
     * This is assigned from outside. While it is null, PickMediaCallback drops results because it
     * calls it with ?.invoke.
     */
    var pickCallback: MediaPickCallback? = null
    /**
     * PickMediaCallback reads this through .value and passes it on in place of an empty pick
     * result.
     */
    val emptyUris = i_2.b(EmptyUriListFactory.INSTANCE)
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                val isSupportMultiPick = d_2.a_2.d() ||
                        d_2.a_2.b(activity) != null ||
                        d_2.a_2.a(activity) != null
                if (isSupportMultiPick) {
                    val cb = PickMediaCallback(this)
                    // The loop makes nine launchers. For i from 1 up, the contract gets i + 1, so
                    // i = 1 passes 2 and i = 8 passes 9.
                    for (i in 0 until 9) {
                        if (i == 0) {
                            // Keys must be unique within the registry. Registering with the
                            // LifecycleOwner lets the registry unregister these launchers when
                            // that owner is destroyed.
                            val l = activityRegistry.register(
                                "feedback_sdk_pick_media#0",
                                source,
                                d_2(),
                                SinglePickResultCallback(cb, this)
                            )
                            pickLaunchers.add(l)
                        } else {
                            val l = activityRegistry.register(
                                "feedback_sdk_pick_media#${i}",
                                source,
                                e.c_2((i + 1)),
                                ResultCallbackAdapter(cb)
                            )
                            pickLaunchers.add(l)
                        }
                    }
                } else {
                    getContentLauncher = activityRegistry.register(
                        "feedback_sdk_get_content#",
                        source,
                        e.b_2(),
                        IndexedResultCallback(2, this)
                    )
                }

            }

            Lifecycle.Event.ON_DESTROY -> {
                // Each Disposable added from outside gets dispose() once per ON_DESTROY event, in
                // insertion order.
                val iterator = disposables.iterator()
                while (iterator.hasNext()) iterator.next().dispose()
                G_2.b(scope)
            }

            else -> {}
        }
    }

    val disposables = LinkedList<Disposable>()


    /**
     * Handle for [androidx.lifecycle.LifecycleObserver].
     */
    interface Disposable {
        /**
         * Dispose the handle on [androidx.lifecycle.Lifecycle.Event.ON_DESTROY] event.
         */
        fun dispose()
    }
}
