package consent.callback

import H0.ConsentHelper
import G3.StringFormatter
import B.EndpointFormatter
import J9.MessageBuilder
import K5.StringFormat
import Q.DefaultNotOpenedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import android.os.Looper

import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.CmpOnClickLinkCallback
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType
import net.consentmanager.sdk.consentmode.CmpGoogleAnalyticsInterface

/**
 * Process-wide singleton: every callback set here stays in place for all later triggers until it
 * is replaced.
 */
object CallbackManager {

    var openCallback: OnOpenCallback = EndpointFormatter(4)
    var closeCallback: OnCloseCallback = StringFormatter()
    var notOpenedCallback: OnNotOpenedCallback = DefaultNotOpenedCallback()
    var errorCallback: OnErrorCallback = MessageBuilder()
    var buttonClickedCallback: OnButtonClickedCallback = StringFormat()
    var clickLinkCallback: CmpOnClickLinkCallback? = null
    var analyticsInterface: CmpGoogleAnalyticsInterface = ConsentHelper()
    /**
     * All triggers except the link trigger post through this scope, so callbacks run on the main
     * thread, and each such trigger method returns without waiting for its callback to finish.
     * The link trigger also runs its callback on the main thread, but waits for its answer.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Triggers the [openCallback].
     */
    fun triggerOpenCallback(){
        // This is queued rather than run inline, so callers on any thread may trigger it.
        scope.launch { openCallback.onConsentLayerOpened() }
    }

    /**
     * Triggers the [closeCallback].
     */
    fun triggerCloseCallback() {
        scope.launch { closeCallback.onConsentLayerClosed() }
    }

    /**
     * Triggers the [notOpenedCallback].
     */
    fun triggerNotOpenActionCallback(){
        scope.launch { notOpenedCallback.onConsentLayerNotOpened() }
    }

    /**
     * Triggers the [errorCallback].
     */
    fun triggerErrorCallback(type: CmpError, message: String){
        // The type and message are captured when the trigger is called and passed on unchanged
        // when the callback runs.
        scope.launch { errorCallback.onErrorOccurred(type, message) }
    }

    /**
     * Triggers the [buttonClickedCallback].
     */
    fun triggerButtonClickedCallback(event: CmpButtonEvent){
        scope.launch { buttonClickedCallback.onButtonClicked(event) }
    }

    /**
     * Triggers the [clickLinkCallback].
     */
    fun triggerOnClickLinkCallback(url: String): Boolean {
        val handled = if (Looper.myLooper() == Looper.getMainLooper()) (clickLinkCallback?.onClickLink(url) ?: false)
        else runBlocking(Dispatchers.Main) { clickLinkCallback?.onClickLink(url) ?: false }
        return handled
    }

    /**
     * Triggers the update of the Google Consent Mode.
     */
    fun triggerConsentModeUpdate(consentMap: Map<ConsentType, ConsentStatus>) {
        // The consent map is handed over as given; the analytics interface receives it only once
        // the queued coroutine runs.
        scope.launch { analyticsInterface.updateGoogleConsent(consentMap)}
    }

    /**
     * Adds the [openCallback] Function to the CallbackManager.
     */
    fun withOpenCallback(callback: OnOpenCallback?): CallbackManager {
        // A null argument keeps the current callback, either the default or one set earlier, so a
        // null can never unset it.
        if (callback != null) openCallback = callback
        return this
    }

    /**
     * Adds the [closeCallback] Function to the CallbackManager.
     */
    fun withCloseCallback(callback: OnCloseCallback?): CallbackManager {
        if (callback != null) closeCallback = callback
        return this
    }

    /**
     * Adds a [notOpenedCallback] Function to the CallbackManager.
     */
    fun withNotOpenCallback(callback: OnNotOpenedCallback?): CallbackManager {
        if (callback != null) notOpenedCallback = callback
        return this
    }

    /**
     * Adds a [errorCallback] Function to the CallbackManager.
     */
    fun withErrorCallback(callback: OnErrorCallback?): CallbackManager {
        if (callback != null) errorCallback = callback
        return this
    }

    /**
     * Adds a [buttonClickedCallback] Function to the CallbackManager.
     */

    fun withButtonClickedCallback(callback: OnButtonClickedCallback?): CallbackManager {
        if (callback != null) buttonClickedCallback = callback
        return this
    }

    /**
     * Adds a [clickLinkCallback] Function to the CallbackManager.
     */

    fun withOnClickLinkCallback(callback: CmpOnClickLinkCallback?): CallbackManager {
        // Unlike the other setters, null is accepted and clears this callback, after which link
        // clicks report not handled.
        clickLinkCallback = callback
        return this
    }

    /**
     * Updates the Google Analytics interface to use.
     */
    fun addAnalyticsInterface(analytics: CmpGoogleAnalyticsInterface?) {
        // A null argument keeps the current interface, just like the non-null callback setters.
        if(analytics != null) {
            analyticsInterface = analytics
        }
    }

    /**
     * Updates all callbacks.
     */
    fun updateCallbacks(
        onOpenCallback: OnOpenCallback?,
        onCloseCallback: OnCloseCallback?,
        onNotOpenedCallback: OnNotOpenedCallback?,
        onErrorCallback: OnErrorCallback?,
        onButtonClickedCallback: OnButtonClickedCallback?,
        onClickLinkCallback: CmpOnClickLinkCallback?
    ) {
        // Each null argument keeps its existing callback, except the link callback, which is
        // always overwritten and cleared when null. Returning this lets the setters be chained.
        withOpenCallback(onOpenCallback)
            .withCloseCallback(onCloseCallback)
            .withNotOpenCallback(onNotOpenedCallback)
            .withErrorCallback(onErrorCallback)
            .withButtonClickedCallback(onButtonClickedCallback)
            .withOnClickLinkCallback(onClickLinkCallback)
    }
}
