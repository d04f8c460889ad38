/*
 * Generates an image palette off the main thread and, once done, paints an app icon and tints its
 * background with the primary swatch color or a fallback color resource. The bitmap parameters are
 * ignored; the Generator given at construction does the work.
 */
package app.palette

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import androidx.core.content.ContextCompat
import app.network2.AppIconBinding
import io.sentry.android.core.S_2

class PaletteTask(
    private val palette: ImagePalette.Generator,
    private val selectedTagHolder: AppIconBinding?
) : AsyncTask<Bitmap?, Int, ImagePalette?>() {
    override fun doInBackground(vararg params: Bitmap?): ImagePalette? {
        try {
            return palette.generate()
        } catch (e: Exception) {
            S_2.c("Palette", "Exception thrown during async generate", e)
        }
        return null
    }

    override fun onPostExecute(ret: ImagePalette?) {
        val imageView = selectedTagHolder!!.imageView
        // Only apply the result while the view is still tagged for the same entry.
        if ((imageView!!.getTag(2131296689) as? String) == selectedTagHolder.appInfo.tagKey()) {
            imageView.setImageDrawable(selectedTagHolder.icon)
            // A null palette and a missing primary swatch both fall back to the same color
            // resource.
            val bgColor = if (ret != null) {
                val sample = ret.swatches[SwatchTarget.PRIMARY] as ImagePalette.ColorSample?
                if (sample != null) {
                    sample.rgb
                } else {
                    ContextCompat.getColor(imageView.context, 2131034264)
                }
            } else {
                ContextCompat.getColor(imageView.context, 2131034264)
            }
            imageView.background = ColorDrawable(bgColor)
        }
    }
}
