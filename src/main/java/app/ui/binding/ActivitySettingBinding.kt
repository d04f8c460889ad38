package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jalvevio.R

/** The views of res/layout/activity_setting.xml that SettingActivity binds. */
class ActivitySettingBinding(private val rootView: View) : ViewBinding {
    /**
     * Each view is looked up once, at construction. !! throws there if the layout lacks that id.
     */
    @JvmField val meName: TextView = rootView.findViewById(R.id.me_name)!!
    @JvmField val meBtn: TextView = rootView.findViewById(R.id.me_btn)!!
    @JvmField val feedback: View = rootView.findViewById(R.id.feedback)!!
    @JvmField val feedbackRedpoint: View = rootView.findViewById(R.id.feedback_redpoint)!!
    @JvmField val llLanguage: View = rootView.findViewById(R.id.ll_language)!!
    @JvmField val aboutUs: View = rootView.findViewById(R.id.about_us)!!
    @JvmField val debug: View = rootView.findViewById(R.id.debug)!!

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated without a parent, so the root's layout_ attributes are ignored.
         */
        fun inflate(inflater: LayoutInflater) = ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false))
    }
}
