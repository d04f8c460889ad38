package app.network2

import android.content.Context
import android.view.View
import com.jalvevio.activity.SchemeActivity
import com.jalvevio.network.response.NoticeResponse
import app.dialog.InfoDialog
import app.boost.core2.NetworkChecker

object NoticeDialogs {

    @JvmStatic
    fun showNoticeDialog(context: Context, response: NoticeResponse, delegate: NoticeCallback) {
        // Rich notices are not shown here; the delegate is told the dialog is off.
        if (response.type == "rich") {
            delegate.onToggle(false)
            return
        }
        (context as? SchemeActivity)?.let { it.binding.loading.visibility = View.GONE }
        val ring = InfoDialog(context)
        // When the dialog cannot be shown, the delegate gets the same false toggle as for rich
        // notices and show is skipped.
        if (!NetworkChecker.canShow(ring)) {
            delegate.onToggle(false)
            return
        }
        ring.setTitleText(response.title)
        when (response.type) {
            "plain" -> ring.setContentText(response.content)
            "html" -> ring.setContentHtml(response.content)
        }
        val video = response.video
        val url = video?.url
        if (!url.isNullOrEmpty()) {
            ring.binding.videoContainer.visibility = View.VISIBLE
            // Video start is posted so it runs after the container has been laid out.
            val startTask = VideoStartTask(ring, url, 6)
            ring.binding.videoContainer.post(startTask)
        }
        val imageUrl =
            response.image
                ?.let { withImageSize(context.resources.displayMetrics.widthPixels, it) }
        ring.loadImage(imageUrl)
        val _buttonClick = ButtonClickHandler(delegate, context)
        for (button in response.buttons) {
            if (button.isPrimary) {
                ring.addPrimaryButton(button.text) { _buttonClick.invoke(button.text, button.action) }
            } else {
                // Primary and secondary buttons share one click handler.
                ring.addSecondaryButton(button.text) { _buttonClick.invoke(button.text, button.action) }
            }
        }
        ring.setOnDismissListener(DismissCallbackListener(delegate))
        ring.show()
        // onClose is called right after show, not when the dialog is dismissed.
        delegate.onClose()
    }

}
