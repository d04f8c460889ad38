/*
 * Turns an app icon drawable into a bitmap sized to an ImageView and hands it to a background
 * BitmapTask, together with an AppIconBinding for the view, the app and the drawable. Work happens
 * only while the view's tag still equals the app's package name and the view has a non-zero
 * measured size; otherwise invoke returns Unit without changes. If starting the task throws, the
 * plain drawable and a background colour are set on the view directly.
 */
package app.network2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.image.BitmapHolder
import app.image.BitmapTask
import com.jalvevio.model.AppInfo

/**
 * Renders [icon] into a bitmap and processes it in the background while [view] still shows [app];
 * on failure the plain drawable is shown instead.
 */
class AppIconLoader(
        val view: ImageView,
        val app: AppInfo,
        val icon: Drawable
) : () -> Any? {
        override fun invoke(): Any? {
                val currentTag = view.getTag(2131296689)
                val tag = currentTag as? String
                // The tag check skips a view whose tag under this key now names a different
                // package or is not a String.
                if (tag == app.packageName) {
                        if (view.measuredWidth != 0 && view.measuredHeight != 0) {
                                val drawable = icon
                                // A BitmapDrawable's own bitmap is reused. Any other drawable is
                                // drawn into a new ARGB_8888 bitmap of the measured size, for
                                // example 96 by 96 for a 96 px view.
                                val bitmap = if (drawable is BitmapDrawable) {
                                        drawable.bitmap
                                } else {
                                        val width = view.measuredWidth
                                        val height = view.measuredHeight
                                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                        val canvas = Canvas(bitmap)
                                        // The drawable's bounds are saved and restored around
                                        // drawing, so the drawable keeps its size after this call.
                                        var existingBounds = drawable.bounds
                                        drawable.setBounds(0, 0, view.measuredWidth, view.measuredHeight)
                                        drawable.draw(canvas)
                                        drawable.setBounds(existingBounds)
                                        bitmap
                                }
                                try {
                                        val holder = BitmapHolder(bitmap)
                                        checkNotNull(
                                                BitmapTask(holder, AppIconBinding(view, app, drawable)).executeOnExecutor(
                                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                                        arrayOf(holder.bitmap)
                                                )
                                        )
                                } catch (ex: Exception) {
                                        // Failures such as the executor rejecting the task fall
                                        // back to showing the unprocessed drawable.
                                        ex.printStackTrace()
                                        view.setImageDrawable(icon)
                                        view.setBackgroundColor(ContextCompat.getColor(view.context, 2131034264))
                                }
                                return Unit
                        } else {
                                return Unit
                        }
                } else {
                        return Unit
                }
        }
}
