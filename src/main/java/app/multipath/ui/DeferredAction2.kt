/*
 * A zero-argument callback that dispatches on kind to finish a feedback screen, run main-screen
 * startup checks, hide a location row's first list, or build a boot handler. Only the last branch
 * returns a real value; the others return Unit.
 */
package app.multipath.ui

import app.serialization2.RemotePrefsFactory
import android.view.View
import com.jalvevio.activity.FeedbackActivity
import com.jalvevio.activity.MainActivity
import app.games.list.ExpandableLocationAdapter
import app.subscription2.BootFragment
import java.lang.ref.WeakReference

// One action per kind; the target's type depends on the kind.
class DeferredAction2(
    private val kind: Int,
    private val target: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as FeedbackActivity
                activity.finish()
                return Unit
            }
            1 -> {
                val activity = target as MainActivity
                // The startup popup appears only when none is showing and this is not the first
                // launch; the resubscription check runs either way.
                if (!activity.popupShowing && !activity.firstLaunch) {
                    activity.showStartupPopup(RemotePrefsFactory(5, activity))
                }
                activity.checkResubscription(true)
                return Unit
            }
            2 -> {
                val view = (target as ExpandableLocationAdapter.LocationListViewHolder).binding.recyclerFirst
                view.visibility = View.GONE
                return Unit
            }
            else -> return BootFragment.BootHandler(WeakReference(target as BootFragment))
        }
    }
}
