/*
 * A bottom sheet that presents an upgrade prompt built from a VersionCheckResult. showUpgrade
 * fills the title and the formatted content and decides whether cancel is offered. It stores
 * jumpUrl, creates an ApkDownloader unless the build channel is googleplay, sets
 * DownloadState.ready and shows the sheet. Closing clears ready both in the dismiss override and
 * through DialogDismissListener, which also detaches the downloader. setDownloadMode switches
 * between the update button row and the download row, and the upgrade button hands off to
 * UpdateInstallClick.
 */
package app.dialog

import com.jalvevio.BuildConfig

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import app.boost.core2.NetworkChecker
import app.feedback4.AppLogger
import app.install.StoreLauncher
import app.network2.ApkDownloader
import app.network2.DownloadState
import app.network2.LogPrinter
import app.ui.binding.UpgradeDialogBinding
import app.ui.shared.UpdateInstallClick
import app.ui.text.fadeIn
import app.ui.text.setOnClickHandler
import app.ui.text.slideInFromBottom
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.regex.Pattern
import listener.ClickListener
import app.version.VersionCheckResult

class DownloadCallback(context: Context) : BottomSheetDialog(context, 2131951911) {
    lateinit var binding: UpgradeDialogBinding

    /** Store (jump) url of the last shown upgrade result. */
    var url: String? = null

    /**
     * Stays null until a non-googleplay showUpgrade call. DialogDismissListener reads it when the
     * sheet closes.
     */
    var delegate: ApkDownloader? = null

    override fun dismiss() {
        DownloadState.ready = false

        if (NetworkChecker.isDialogActive(this)) {
            super.dismiss()
        }
    }

    fun showUpgrade(versionInfo: VersionCheckResult) {
        // A second result that arrives while the sheet is visible is ignored.
        if (isShowing) return

        if (versionInfo.needForceUpdate || versionInfo.hasNewVersion) {
            AppLogger.Logger.info("UPGRADE", "show upgrade dialog: $this")

            binding.tvTitle.setText(versionInfo.versionName)

            // For "A\nB" the text becomes "A\n\nB". The match runs from 1 to 3, so the span covers
            // only index 2, the second newline, and that extra line is drawn at 4 dip.
            val contentText = versionInfo.upgradeContent.replace("\n", "\n\n")
            val spannable = SpannableString(contentText)
            val matcher = Pattern.compile("\n\n").matcher(contentText)

            // Shrink the extra blank line between paragraphs
            while (matcher.find()) {
                spannable.setSpan(
                    AbsoluteSizeSpan(4, true),
                    matcher.start() + 1,
                    matcher.end(),
                    33
                )
            }

            binding.tvContent.setText(spannable)
            binding.btCancel.visibility = if (!versionInfo.needForceUpdate) View.VISIBLE else View.GONE
            // With both flags false the update row shows with the non-forced label and no
            // animation.
            setDownloadMode(false, false)

            url = versionInfo.jumpUrl

            // On googleplay builds delegate isn't reassigned, so it keeps whatever an earlier call
            // set.
            if (BuildConfig.EMBEDDED_CHANNEL != "googleplay") {
                delegate = ApkDownloader(
                    context,
                    versionInfo.jumpUrl,
                    versionInfo.downloadUrl,
                    this
                )
            }

            setCanceledOnTouchOutside(!versionInfo.needForceUpdate)
            // Each call installs a new listener, which replaces the previous one.
            setOnDismissListener(DialogDismissListener(this))
            DownloadState.ready = true
            show()
        }
    }

    fun setDownloadMode(downloading: Boolean, forced: Boolean) {
        binding.btUpgrade.setText(if (forced) 2131886340 else 2131886944)
        binding.llDownload.visibility = if (downloading) View.VISIBLE else View.GONE
        binding.llUpdate.visibility = if (downloading) View.GONE else View.VISIBLE

        // Forced and not downloading slides the update row in over 300 ms. Downloading fades the
        // download row in. The non-forced idle state has no animation.
        if (!downloading && forced) {
            binding.llUpdate.slideInFromBottom(null, 300L)
        } else if (downloading) {
            binding.llDownload.fadeIn(3)
        }
    }

    init {
        val binding = UpgradeDialogBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        val logger = LogPrinter()
        // Each new dialog replaces the shared StoreLauncher.logger with a fresh LogPrinter.
        StoreLauncher.logger = logger

        behavior.peekHeight = Int.MAX_VALUE
        behavior.isDraggable = false

        binding.btUpgrade.paint.setFakeBoldText(true)

        binding.btCancel.setOnClickListener(object : ClickListener() {
            override fun onViewClick(v: View) {
                cancel()
            }
        })

        binding.btUpgrade.setOnClickHandler { UpdateInstallClick(this, 1, context).invoke(it) }

        // Back and outside touches are off at creation. showUpgrade re-enables outside touches for
        // non-forced updates.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
