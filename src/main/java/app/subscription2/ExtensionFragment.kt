package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.ui.StringCallback
import com.jalvevio.R
import com.jalvevio.extensions.safenet.AdblockStatus

/**
 * Main tab 0: the extensions (the ad-block card) and the subscription button.
 */
class ExtensionFragment : BaseFragment() {

    object ExtensionGate {
        /** An extension is offered while the server's switches allow ad blocking. */
        @JvmStatic
        fun isExtensionAvailable(): Boolean = AdblockStatus.getSwitchState() != "unavailable"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_extension, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subscribe = StringCallback(9, this)
        view.findViewById<View>(R.id.extensionSubscribeButton)?.setOnClickListener { subscribe.invoke(it) }
    }
}
