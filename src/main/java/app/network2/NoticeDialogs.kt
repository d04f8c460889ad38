/*
 * Builds and shows an InfoDialog from a NoticeResponse. It sets the title, plain or HTML content,
 * an optional looping video, an image sized to the screen width, and buttons wired to one
 * ButtonClickHandler. For rich content, or when NetworkChecker reports the dialog as inactive, it
 * calls onToggle(false) and returns without showing anything.
 */
package app.network2

import android.content.Context
import android.net.Uri
import android.view.View
import com.jalvevio.activity.SchemeActivity
import com.jalvevio.network.response.NoticeResponse
import app.dialog.InfoDialog
import app.boost.core2.NetworkChecker

object NoticeDialogs {

    @JvmStatic
    fun showNoticeDialog(context: Context, response: NoticeResponse, delegate: NoticeCallback) {
        if (response.contentType == "rich") {
            delegate.onToggle(false)
            return
        }
        (context as? SchemeActivity)?.let { it.binding.animationView.visibility = View.GONE }
        val ring = InfoDialog(context)
        if (!NetworkChecker.isDialogActive(ring)) {
            delegate.onToggle(false)
            return
        }
        ring.setTitleText(response.title)
        // Any other content type leaves the content unset.
        when (response.contentType) {
            "plain" -> ring.setContentText(response.content)
            "html" -> ring.setContentHtml(response.content)
        }
        val video = response.video
        val url = video?.url
        if (!url.isNullOrEmpty()) {
            ring.binding.videoContainer.visibility = View.VISIBLE
            // Posted to the container so that the frame's width is read after layout, since before
            // layout it can still be 0.
            val startTask = Runnable {
                val self = ring.binding
                // A width of 1080 px gives a frame height of 1080*9/16 = 607, using integer
                // division.
                val targetWidth = self.videoFrame.width
                // 16:9 frame for the given width.
                val targetHeight = targetWidth * 9 / 16
                val params = self.videoFrame.layoutParams
                params.height = targetHeight
                self.videoFrame.layoutParams = params
                val uri = Uri.parse(url)
                val videoView = self.videoView
                videoView.setVideoURI(uri)
                videoView.setOnPreparedListener { player ->
                    // The video is fitted inside the 16:9 frame, keeping its own aspect ratio.
                    if (player.videoWidth > 0 && player.videoHeight > 0) {
                        val lp = videoView.layoutParams
                        // Cross-multiplied aspect check: a 2000x1000 video in a 1080x607 frame
                        // gives 2000*607 > 1000*1080, so it takes the full width with height
                        // 1080*1000/2000 = 540; a narrower video takes the full height instead.
                        if (player.videoWidth * targetHeight > player.videoHeight * targetWidth) {
                            lp.width = targetWidth
                            lp.height = targetWidth * player.videoHeight / player.videoWidth
                        } else {
                            lp.height = targetHeight
                            lp.width = targetHeight * player.videoWidth / player.videoHeight
                        }
                        videoView.layoutParams = lp
                    }
                    videoView.start()
                }
                // Played again from the start when it ends.
                videoView.setOnCompletionListener { videoView.start() }
            }
            ring.binding.videoContainer.post(startTask)
        }
        val imageUrl =
            response.image
                ?.let { with(DateUtils) { it.withImageSize(context.resources.displayMetrics.widthPixels) } }
        // imageUrl is null when the response has no image.
        ring.loadImage(imageUrl)
        val _buttonClick = ButtonClickHandler(delegate, context)
        // Each click passes the button's text and its jumpUrl, not its action.
        for (button in response.buttons) {
            if (button.isPrimary) {
                ring.addPrimaryButton(button.text) { _buttonClick.invoke(button.text, button.jumpUrl) }
            } else {
                // Primary and secondary buttons share one click handler.
                ring.addSecondaryButton(button.text) { _buttonClick.invoke(button.text, button.jumpUrl) }
            }
        }
        // Dismissal is reported through a DismissCallbackListener that wraps the same delegate.
        ring.setOnDismissListener(DismissCallbackListener(delegate))
        ring.show()
        delegate.onClose()
    }

}
