package app.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import app.analytics.ScoreTracker
import app.network2.ScoreDialogHelper
import app.ui.text.ActivityLauncher
import com.google.android.play.core.review.ReviewManager
import com.jalvevio.R
import com.jalvevio.activity.FeedbackActivity

/**
 * The rating prompt. Step one asks whether the user likes the app: yes starts the
 * store's in-app review (the store page when that is not available), no turns to step two
 * ([Binding.clScoreSecond]), which offers feedback. [source] is the number of earlier showings,
 * sent with every click event.
 */
class ScoreDialog(private val activity: FragmentActivity, @JvmField val source: Int) :
    AppCompatDialog(activity, 2131952513) {

    val binding = Binding(layoutInflater.inflate(R.layout.dialog_score, null, false))

    class Binding(val root: View) {
        val close: View = root.findViewById<View>(R.id.score_close)!!
        val clScoreFirst: View = root.findViewById<View>(R.id.cl_score_first)!!
        val clScoreSecond: View = root.findViewById<View>(R.id.cl_score_second)!!
        val like: View = root.findViewById<View>(R.id.score_like)!!
        val dislike: View = root.findViewById<View>(R.id.score_dislike)!!
        val feedback: View = root.findViewById<View>(R.id.score_feedback)!!
        val later: View = root.findViewById<View>(R.id.score_later)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)
        binding.close.setOnClickListener {
            dismiss()
            // A visible second section means the dialog was closed at step two.
            if (binding.clScoreSecond.visibility == View.VISIBLE) {
                ScoreTracker.sendRatingFeedbackClick(source, "close")
            } else {
                ScoreTracker.sendRatingPreselectionClick(source, "close")
            }
        }
        binding.like.setOnClickListener {
            ScoreTracker.sendRatingPreselectionClick(source, "like")
            dismiss()
            requestReview()
        }
        binding.dislike.setOnClickListener {
            ScoreTracker.sendRatingPreselectionClick(source, "dislike")
            binding.clScoreFirst.visibility = View.GONE
            binding.clScoreSecond.visibility = View.VISIBLE
        }
        binding.feedback.setOnClickListener {
            ScoreTracker.sendRatingFeedbackClick(source, "feedback")
            dismiss()
            FeedbackActivity.FeedbackLauncher.launch(activity)
        }
        binding.later.setOnClickListener {
            ScoreTracker.sendRatingFeedbackClick(source, "later")
            dismiss()
        }
    }

    private fun requestReview() {
        val manager = ScoreDialogHelper.lazyHolder.value as ReviewManager
        ScoreDialogHelper.reviewFlowRunning = true
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful && !activity.isFinishing && !activity.isDestroyed) {
                manager.launchReviewFlow(activity, task.result).addOnCompleteListener {
                    ScoreDialogHelper.reviewFlowRunning = false
                }
            } else {
                ScoreDialogHelper.reviewFlowRunning = false
                // Without the in-app review the app's store page is opened instead.
                val uri = Uri.parse("market://details?id=" + activity.packageName)
                ActivityLauncher.startSafely(activity, Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
