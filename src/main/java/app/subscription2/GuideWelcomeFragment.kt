package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.dialog.MessageDialog
import app.dialog.BaseDialog
import app.subscription.CallbackRouter
import com.jalvevio.R

/**
 * The guide's first page (GuideActivity). Its button finds the host, then BootFragment runs auth,
 * the region check and the config; the result picks the next guide page (SignInResultHandler).
 */
class GuideWelcomeFragment : BaseFragment() {

    val loadingDialog: BaseDialog by lazy { BaseDialog(requireContext()) }

    /** The dialog shown when the region check fails. */
    var dialog: MessageDialog? = null

    companion object {
        /** Runs the boot requests; with guideEnable the mode guide pages come next. */
        @JvmStatic
        fun showAuthFragment(fragment: GuideWelcomeFragment, guideEnable: Boolean) {
            if (!fragment.isAdded) return
            val boot = BootFragment()
            boot.listener = SignInResultHandler(fragment, guideEnable)
            fragment.childFragmentManager.beginTransaction().add(boot, "boot").commitNowAllowingStateLoss()
            fragment.loadingDialog.show()
            boot.authenticate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_guide_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val start = CallbackRouter(5, this)
        view.findViewById<View>(R.id.guideWelcomeButton)?.setOnClickListener { start.invoke(it) }
    }
}
