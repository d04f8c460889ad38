/*
 * Registers the feedback screen's media-picking launchers when its lifecycle is created, and tears
 * down its coroutine scope and disposables when it is destroyed. With the system photo picker
 * available it fills pickLaunchers with nine launchers; otherwise it registers a single GetContent
 * launcher. Every result ends in onPicked, either as the picked Uris or as the empty defaultPicks
 * list.
 */
package feedback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvevio.activity.FeedbackActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import java.util.LinkedList

class MediaPicker(
    val context: FeedbackActivity,
    val registry: ActivityResultRegistry
) : LifecycleEventObserver {
    /**
     * Set only when the photo picker is unavailable; otherwise it stays null.
     */
    var launcher: ActivityResultLauncher<String>? = null
    /**
     * Index i accepts at most i + 1 items: index 0 picks one, and index 8 picks up to nine.
     */
    val pickLaunchers = mutableListOf<ActivityResultLauncher<PickVisualMediaRequest>>()
    val scope = CoroutineScope(Dispatchers.Main)
    val defaultPicks: List<Uri> by lazy { emptyList() }
    var onPicked: ((List<Uri>) -> Unit)? = null
    val disposables = LinkedList<Disposable>()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Registering during ON_CREATE keeps the calls ahead of STARTED, which register
                // with a LifecycleOwner requires.
                if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
                    val callback = PickedUrisHandler(this)
                    for (i in 0 until 9) {
                        if (i == 0) {
                            // Each key carries its index because keys in a registry must be
                            // unique.
                            val launcher = registry.register(
                                "feedback_sdk_pick_media#$i",
                                source,
                                ActivityResultContracts.PickVisualMedia(),
                                UriListCallback(callback, this)
                            )
                            pickLaunchers.add(launcher)
                        } else {
                            // PickMultipleVisualMedia needs a maximum above one, so indices 1 to 8
                            // map to limits 2 to 9.
                            val launcher = registry.register(
                                "feedback_sdk_pick_media#$i",
                                source,
                                ActivityResultContracts.PickMultipleVisualMedia(i + 1),
                                PickedUrisCallbackAdapter(callback)
                            )
                            pickLaunchers.add(launcher)
                        }
                    }
                } else {
                    launcher = registry.register(
                        "feedback_sdk_get_content#",
                        source,
                        ActivityResultContracts.GetContent(),
                        ActivityResultCallback<Uri?> { uri ->
                            // A null uri (cancelled) delivers the empty default list.
                            if (uri == null || onPicked == null) {
                                onPicked?.invoke(defaultPicks)
                            } else {
                                onPicked?.invoke(listOf(uri))
                            }
                        }
                    )
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Each registered Disposable is disposed before the scope is cancelled, which also
                // cancels any coroutines still running in it.
                val iterator = disposables.iterator()
                while (iterator.hasNext()) {
                    iterator.next().dispose()
                }
                scope.cancel()
            }

            else -> Unit
        }
    }

    interface Disposable {
        fun dispose()
    }
}
