/*
 * A Glide target that puts every drawable Glide hands it into InfoDialog's image view: the
 * placeholder on start, the loaded resource, the error drawable, or the drawable passed on clear.
 */
package app.dialog

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class DialogImageTarget(private val dialog: InfoDialog) : CustomTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        dialog.binding.image.setImageDrawable(errorDrawable)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        dialog.binding.image.setImageDrawable(resource)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        dialog.binding.image.setImageDrawable(placeholder)
    }

    /**
     * Swapping the image here means the view no longer shows the resource Glide is releasing.
     */
    override fun onLoadCleared(drawable: Drawable?) {
        dialog.binding.image.setImageDrawable(drawable)
    }
}
