/*
 * Wraps small deferred UI and file steps as no-argument functions, selected by kind and applied to
 * a target captured at construction. Each branch casts the target to its own type. All but the
 * last return Unit; the last returns a File for boost.preferences_pb inside the directory string
 * passed as target.
 */
package app.feedback2

import android.animation.ObjectAnimator
import android.view.View
import com.jalvevio.activity.CmpActivity
import com.jalvevio.activity.GuideActivity
import com.jalvevio.web.FadeOutListener
import com.jalvevio.web.WebViewActivity
import java.io.File

class DeferredTask(
    val kind: Int,
    val target: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as WebViewActivity
                run {
                    // A running progress animation is cancelled and the bar made fully opaque
                    // before a 20 ms animation drives progress to 1, after which FadeOutListener
                    // takes over.
                    activity.progressAnimator?.takeIf { it.isRunning }?.cancel()
                    activity.binding.progressView.alpha = 1f
                    ObjectAnimator.ofFloat(activity.binding.progressView, "progress", 1f)
                        .apply {
                            duration = 20
                            addListener(FadeOutListener(activity))
                            start()
                        }
                }
                Unit
            }

            1 -> {
                // Named a ResultHolder with lazyItems and a ResultMapper, which no file or library
                // holds; no caller builds kind 1.
                Unit
            }

            2 -> {
                val activity = target as CmpActivity
                run { activity.finish() }
            }

            3 -> {
                // The double-bang throws when guideBinding is null, so this runs safely only after
                // the binding is set.
                val binding = (target as GuideActivity).guideBinding!!
                run { binding.fragmentContainer.visibility = View.GONE }
            }

            else -> {
                val dir = target as String
                run { File(StringBuilder().append(dir).append("/boost.preferences_pb").toString()) }
            }
        }
    }
}
