/*
 * Turns a typed website address into a saved routing entry. Callers open the screen through
 * WebsiteLocationContract with a ContractInput, and its ProxyTunnelingInfo prefills the fields and
 * the selected line. The location picker's result updates selectedLine and redraws the location
 * row through updateLocationView. confirm checks the line, URL and name in a fixed order and shows
 * failures through setUrlErrorVisible and setNameErrorVisible. It stops non-VIP users with a
 * dialog; otherwise it writes a SelectedAppInfo to the database on a background coroutine and
 * closes the screen. domainName, prefilled from the input, tags every analytics event this screen
 * sends.
 */
package com.jalvevio.activity

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import kotlinx.coroutines.GlobalScope

import subscription.UserSession
import app.analytics2.EventLogger as Analytics
import app.analytics2.Breadcrumb
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.web.WebViewActivity
import app.ui.callbacks.ToastHelper
import app.multipath.ui.AddWebsiteFocusListener
import app.multipath.ui.ClearVisibilityWatcher
import app.multipath.ui.WebsiteUrlWatcher
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.model.VpnRule
import com.jalvevio.network.response.ConfigResponse
import app.network2.DomainPicker
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import androidx.core.content.IntentCompat
import app.bootstrap.SelectedAppRepository
import databinding.ActivityAddWebsiteBinding
import app.dialog.ChoiceDialog
import app.feedback.Logger
import com.jalvevio.database.AppDatabase
import span.LinkedText
import util.DisabledActionModeCallback
import util.DisabledLongClickListener
import app.ui.text.EditTextTouchListener
import util.LengthLimitFilter
import util.LinkClickSpan
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import util.shake

class AddWebsiteActivity : SafeShellActivity() {
    /**
     * Start argument carried in the launch intent. writeToParcel writes version and then
     * proxyTunnelingInfo, and createFromParcel reads them back in that same order, so the two must
     * change together.
     */
    class ContractInput(
        val version: Int,
        val proxyTunnelingInfo: ProxyTunnelingInfo
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(version)
            dest.writeParcelable(proxyTunnelingInfo, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ContractInput> {
                override fun createFromParcel(parcel: Parcel): ContractInput {
                    // The !! throws while unparcelling if the parcel holds a null
                    // ProxyTunnelingInfo, so a ContractInput cannot be rebuilt without one.
                    return ContractInput(
                        parcel.readInt(),
                        parcel.readParcelable<ProxyTunnelingInfo>(ContractInput::class.java.classLoader)!!,
                    )
                }

                override fun newArray(size: Int): Array<ContractInput?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The result type is Unit, and parseResult ignores the result code and the intent, so a caller
     * only learns that the screen has closed, not whether anything was saved.
     */
    class WebsiteLocationContract : ActivityResultContract<ContractInput, Unit>() {
        override fun createIntent(context: Context, input: ContractInput): Intent {
            // The extra key here must match the one read in onCreate, or onCreate gets null and
            // finishes straight away.
            return Intent(context, AddWebsiteActivity::class.java)
                .putExtra("arg_contract_input", input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?) {}
    }

    lateinit var binding: ActivityAddWebsiteBinding
    private var tunnelingInfo: ProxyTunnelingInfo? = null
    var selectedLine: ProxyLine? = null
    lateinit var selectLocationLauncher: ActivityResultLauncher<SelectLocationActivity.ContractInput>
    private var subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>? = null
    var hasWebsiteUrl = false
    var domainName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddWebsiteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val input = IntentCompat.getParcelableExtra(intent, "arg_contract_input", ContractInput::class.java)
        tunnelingInfo = input?.proxyTunnelingInfo
        selectedLine = input?.proxyTunnelingInfo?.proxyLine
        // Returns before any launcher is registered or view is wired when the input, its info or
        // its tunneling id is null or empty. Everything after this point, confirm included, can
        // assume tunnelingInfo is set.
        if (input == null || tunnelingInfo == null || tunnelingInfo?.getTunnelingId().isNullOrEmpty()) {
            Logger.log("UI", "AddWebsiteActivity invalid input:$tunnelingInfo")
            finish()
            return
        }

        // Activity result launchers have to be registered while the activity is being created. A
        // null result, or a result without a line, keeps the previous selection, but the location
        // row is redrawn either way.
        selectLocationLauncher =
            registerForActivityResult(SelectLocationActivity.LocationContract()) { result ->
                result?.line?.let { selectedLine = it }
                updateLocationView()
            }
        subscriptionLauncher =
            registerForActivityResult(SubscriptionActivity.SubscriptionResultContract()) {

            }

        setToolbarTitle(2131886193)
        setNavigationAction {
            finish()
        }
        // Prefills the fields from the existing entry. domainName comes from the first VPN rule
        // only when isWebsiteApp is true; otherwise it stays empty and the analytics events fall
        // back to "custom_website".
        tunnelingInfo?.let { info ->
            binding.websiteUrlEdit.setText(info.websiteUrl.orEmpty())
            binding.websiteNameEdit.setText(info.multipathTunnelingName)
            val websiteRule =
                if (info.isWebsiteApp == true)
                    (info.vpnRules?.firstOrNull())
                else null
            domainName = websiteRule?.rule.orEmpty()
            hasWebsiteUrl = !info.websiteUrl.isNullOrEmpty()
        }
        // Hides both error messages before opening the picker and passes the current selectedLine
        // along, so the picker can start from the current choice.
        binding.websiteLocation.setOnClickHandler {
            setUrlErrorVisible(false)
            setNameErrorVisible(false)
            selectLocationLauncher.launch(SelectLocationActivity.ContractInput(39, selectedLine, null))
        }
        // Sets the clear button's starting visibility from the prefilled URL text; the focus
        // listener below keeps it in step afterwards.
        binding.websiteUrlClear.isVisible = binding.websiteUrlEdit.text?.isNotEmpty() == true
        binding.websiteUrlClear.setOnClickHandler {
            binding.websiteUrlEdit.setText("")
        }
        // The URL clear button shows only while the field has focus and holds text.
        binding.websiteUrlEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.websiteUrlClear.isVisible = binding.websiteUrlEdit.text?.isNotEmpty() == true
            } else {
                binding.websiteUrlClear.isVisible = false
            }
        }
        binding.websiteUrlEdit.addTextChangedListener(WebsiteUrlWatcher(this))
        binding.websiteNameClear.isVisible = binding.websiteNameEdit.text?.isNotEmpty() == true
        binding.websiteNameClear.setOnClickHandler {
            binding.websiteNameEdit.setText("")
        }
        // The name clear button shows only while the field is focused and not empty; leaving the
        // field also hides its error.
        binding.websiteNameEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            binding.websiteNameClear.isVisible =
                hasFocus && binding.websiteNameEdit.text?.isNotEmpty() == true
            AddWebsiteFocusListener(this).onFocusChange(v, hasFocus)
        }
        // Block long-press, text selection and the paste menu on the name field
        val nameEdit = binding.websiteNameEdit
        // Any exception while installing these blockers is only printed, so the screen still opens
        // with the field usable.
        try {
            nameEdit.setOnLongClickListener(DisabledLongClickListener())
            nameEdit.isLongClickable = false
            nameEdit.setOnTouchListener(EditTextTouchListener(nameEdit))
            nameEdit.customSelectionActionModeCallback = DisabledActionModeCallback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.websiteNameEdit.addTextChangedListener(ClearVisibilityWatcher(this, 0))
        // Replace any LengthFilter with the app's own length limit filter
        val lengthLimitFilter = LengthLimitFilter {
            setNameErrorVisible(true)
        }
        // Drops every platform LengthFilter and keeps all other filters, then appends
        // LengthLimitFilter last. Its callback shows the name error, so overlong input flags the
        // field instead of being cut short silently.
        val keptFilters = binding.websiteNameEdit.filters
            .filter { it !is InputFilter.LengthFilter }
            .toTypedArray()
        binding.websiteNameEdit.filters = keptFilters + lengthLimitFilter
        // The description gets a link only when the config's "website_app" wiki entry is
        // non-empty; otherwise it keeps its plain text.
        val response = SelectedAppRepository.configLiveData.value
        val sharedWiki = response?.wiki?.get("website_app")
        if (!sharedWiki.isNullOrEmpty()) {
            val descView = binding.websiteDesc
            val rawString = getString(2131886183)
            val linkedString = LinkedText(rawString, getColor(2131034149)) {
                WebViewActivity.WebViewLauncher.launch(this, sharedWiki)
            }
            val fullText = descView.text.toString()
            val builder = SpannableStringBuilder(fullText)
            // Every occurrence of the linked text gets a colour span and, when an onClick is
            // present, a click span. The search resumes at the end of each match, so matches never
            // overlap: a 4-character match found at 10 covers 10 to 14, and the next search starts
            // at 14. The emptiness guard matters because indexOf with an empty needle would keep
            // matching at the same position and never end.
            if (linkedString.text.isNotEmpty()) {
                var start = 0
                while (start != -1) {
                    start = fullText.indexOf(linkedString.text, start)
                    if (start != -1) {
                        val end = linkedString.text.length + start
                        builder.setSpan(
                            ForegroundColorSpan(linkedString.color),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val onClick = linkedString.onClick
                        if (onClick != null) {
                            builder.setSpan(
                                LinkClickSpan(onClick, linkedString),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        start = end
                    }
                }
            }
            descView.text = builder
            // A highlight colour of 0 stops a tap on the link from drawing a selection background.
            descView.highlightColor = 0
            if (linkedString.onClick != null) {
                // Click spans only receive taps once the TextView has a LinkMovementMethod.
                descView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        binding.websiteConfirm.setOnClickHandler {
            confirm()

        }
        // Draws the starting location state from the line passed in the input.
        updateLocationView()
    }

    /**
     * Shows or hides the URL error, using the default message when none is given. The shake, and
     * the analytics event when logEvent is true, fire only when the error goes from hidden to
     * shown, so repeated failed confirms neither shake it again nor log again.
     */
    fun setUrlErrorVisible(
        visible: Boolean,
        @StringRes message: Int? = null,
        logEvent: Boolean = false
    ) {
        val shouldShake = visible && !binding.websiteUrlError.isVisible
        binding.websiteUrlEdit.isSelected = visible
        binding.websiteUrlError.isVisible = visible
        if (shouldShake) {
            binding.websiteUrlError.shake(1)
            if (logEvent) {
                val name = domainName.ifEmpty { "custom_website" }
                Analytics.track(
                    Breadcrumb(
                        "seturl_urlimit_prompt_expose_app",
                        arrayOf("domain_name" to name),
                        true,
                        false
                    )
                )
            }
        }
        if (visible) {
            // The message text is set only when showing; hiding leaves the old text in place.
            binding.websiteUrlError.setText(message ?: 2131886175)
        }
    }

    /**
     * Works like setUrlErrorVisible, but it logs the name-limit event on every hidden-to-shown
     * change, with no flag to turn it off.
     */
    fun setNameErrorVisible(visible: Boolean) {
        val shouldLog = visible && !binding.websiteNameError.isVisible
        binding.websiteNameEdit.isSelected = visible
        binding.websiteNameError.isVisible = visible
        if (shouldLog) {
            binding.websiteNameError.shake(1)
            val name = domainName.ifEmpty { "custom_website" }
            Analytics.track(
                Breadcrumb(
                    "seturl_namelimit_prompt_expose_app",
                    arrayOf("domain_name" to name),
                    true,
                    false
                )
            )
        }
    }

    /**
     * Shows either the placeholder or the line layout, depending on whether a line is selected.
     */
    fun updateLocationView() {
        val line = selectedLine
        binding.websiteLocationPlaceholder.isVisible = line == null
        binding.websiteLocationLineLayout.isVisible = line != null
        line?.let { l ->
            val request = Glide.with(binding.ivLocationIcon)
                .load(l.icon)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
            request.into(binding.ivLocationIcon)
            // Falls back to the line's name when it has no lineName.
            binding.tvLocationLine.text = l.lineName ?: l.name
            // The text after the first "-" in the name becomes the location. "US-New York" gives
            // "New York" and shows the caret, while a name with no "-" gives "" and hides both the
            // caret and the location text.
            val location = l.name.substringAfter("-", "")
            binding.tvLocationCaret.isVisible = location.isNotEmpty()
            binding.tvLocationName.text = location
            binding.tvLocationName.isVisible = location.length > 0
        }
    }

    /**
     * Runs its checks in this order: info and id present (returns silently), line selected, URL
     * non-empty, domain pickable, URL at most 1024 characters, name at most 32 characters, and VIP
     * status. The first failed check returns without finishing the screen.
     */
    fun confirm() {
        hasWebsiteUrl = true
        val info = tunnelingInfo ?: return
        val appId = info.getTunnelingId() ?: return
        val line = selectedLine
        if (line == null) {
            ToastHelper.showToast(getString(2131886184))
            return
        }
        val raw = binding.websiteUrlEdit.text.toString()
        if (raw.isEmpty()) {
            setUrlErrorVisible(true, 2131886185)
            ToastHelper.showToast(getString(2131886184))
            return
        }
        val pickName = DomainPicker.pickDomain(raw)
        if (pickName == null) {
            setUrlErrorVisible(true, 2131886185)
            ToastHelper.showToast(getString(2131886184))
            return
        }
        // The length check comes after domain picking and passes logEvent as true, so the first
        // time this error appears it is tracked.
        if (raw.length > 1024) {
            setUrlErrorVisible(true, 2131886175, true)
            return
        }

        val label = binding.websiteNameEdit.text.toString()
        if (label.length > 32) {
            setNameErrorVisible(true)
            return
        }
        // For a non-VIP user it logs the exposure and shows the dialog; nothing is saved and the
        // screen stays open.
        if (!UserSession.getInstance().isVip()) {
            val name = domainName.ifEmpty { "custom_website" }
            Analytics.track(
                Breadcrumb(
                    "seturl_vip_popup_expose_app",
                    arrayOf("domain_name" to name),
                    true,
                    false
                )
            )
            ChoiceDialog(
                2,
                binding.root.context,
                {
                },
                {
                }
            ).show()
            return
        }
        // The database write runs on an IO coroutine, and finish() runs at once without waiting
        // for the insert to complete.
        CoroutineLauncher.launchIo(GlobalScope) {
            // The registrable domain (public suffix plus one label) is the rule host, else the host
            val host = ("https://$pickName".toHttpUrlOrNull()?.topPrivateDomain() ?: pickName)
                .lowercase()
            // An empty name field falls back to the picked domain for the display name.
            val displayName = label.ifEmpty {
                pickName
            }
            val selectedAppInfo = SelectedAppInfo(
                appId,
                1,
                null,
                line,
                Int.MAX_VALUE,
                System.currentTimeMillis(),
                appId,
                displayName,
                arrayListOf(VpnRule("DOMAIN-SUFFIX", host)),
                arrayListOf(),
                "https://${pickName}/favicon.ico",
                isWebsiteApp = true,
                websiteUrl = raw
            )
            AppDatabase.instance.selectedAppInfoDao().insert(selectedAppInfo)
        }
        finish()
    }
}
