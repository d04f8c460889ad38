/*
 * Shows selected apps as icon tiles in a RecyclerView, capped at maxCount rows. The ListAdapter
 * diffs each submitted list with SelectedAppDiffCallback. Each bound tile gets the app icon, a
 * proxy line icon loaded by Glide, and a badge that depends on both the item and the current
 * UserSession. The root view of every tile sends touches to the one shared touchListener.
 */
package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.subscription2.AppModeTouchListener
import app.ui.binding.ShapeImagesBinding
import app.ui.text.loadImageOnce
import com.bumptech.glide.Glide
import com.jalvevio.R
import com.jalvevio.model.SelectedAppInfo
import com.bumptech.glide.request.RequestOptions
import com.jalvevio.utils.AppManager
import subscription.UserSession

class AppListAdapter(
    var maxCount: Int,
    val touchListener: AppModeTouchListener
) : ListAdapter<SelectedAppInfo, AppListAdapter.AppViewHolder>(SelectedAppDiffCallback()) {

    /**
     * Example: with maxCount 4, a list of 10 shows only its first 4 items, while a list of 3 shows
     * all 3. Because maxCount is a var, the RecyclerView only sees a new value once it is notified
     * of a change.
     */
    override fun getItemCount(): Int {
        val listCount = currentList.size
        return if (listCount > maxCount) {
            maxCount
        } else {
            super.getItemCount()
        }
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            // The badge shows only when the item is limitedFree and the session's limit switch is
            // on. Any other combination hides it with GONE, so it takes no space.
            imageTwo.visibility = if (item.limitedFree) {
                if (UserSession.getInstance().isLimitSwitchOn()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
            // The icon load is keyed by item.key, with a lambda that sets the icon from
            // item.appInfo through AppManager.
            imageOne.loadImageOnce(item.key) { AppManager.setIcon(imageOne, item.appInfo, false) }
            Glide
                .with(imageThree)
                .load(item.proxyLine?.icon)
                .apply(RequestOptions())
                .into(imageThree)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The root is not attached here because the RecyclerView adds the item view itself.
        val itemView = layoutInflater.inflate(R.layout.list_image_top, parent, false)
        val binding = ShapeImagesBinding.bind(itemView)

        // Set touch listener on the item
        itemView.setOnTouchListener(touchListener)

        return AppViewHolder(binding)
    }

    class AppViewHolder(
        val binding: ShapeImagesBinding
    ) : RecyclerView.ViewHolder(binding.rootLayout)
}
