/*
 * Builds one small bordered icon view per BypassInfo in apps for an AdapterView, and the item
 * count follows the size of apps. getView creates a new ShapeableImageView on every call and
 * sizes, colors, strokes and pads it. It then fills the view from the installed app info when the
 * entry has one, or otherwise loads the entry's icon through Glide.
 */
package app.games.list

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.boost.core2.DeviceUtils
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.jalvevio.R
import com.jalvevio.model.BypassInfo
import com.jalvevio.utils.AppManager

class AppIconAdapter : BaseAdapter() {
    /**
     * Backing list that both getCount and getView read. Position indexes straight into it, so
     * after changing it callers must call notifyDataSetChanged.
     */
    val apps = ArrayList<BypassInfo>()
    override fun getCount(): Int = apps.size

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val imageView = ShapeableImageView(context)
        // A fixed 34dp square, converted to pixels for the screen density.
        imageView.layoutParams = ViewGroup.LayoutParams(
            DeviceUtils.dpToPx(context, 34.0f),
            DeviceUtils.dpToPx(context, 34.0f)
        )
        imageView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.backgroundQuaternary
            )
        )
        imageView.shapeAppearanceModel = ShapeAppearanceModel.builder(context, 2131952104, 0).build()

        imageView.setStrokeColorResource(R.color.backgroundSecondary)
        imageView.strokeWidth = DeviceUtils.dpToPx(context, 3.0f).toFloat()
        imageView.setPadding(
            DeviceUtils.dpToPx(context, 1.5f),
            DeviceUtils.dpToPx(context, 1.5f),
            DeviceUtils.dpToPx(context, 1.5f),
            DeviceUtils.dpToPx(context, 1.5f)
        )
        // Installed apps get their icon through AppManager. Entries without appInfo load icon
        // through Glide, circle-cropped and cross-faded.
        apps[position].appInfo?.let {
            AppManager.setIcon(imageView, it, false)
        } ?: run {
            Glide.with(imageView)
                .load(apps[position].icon)
                .placeholder(2131165675)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
        return imageView
    }
}
