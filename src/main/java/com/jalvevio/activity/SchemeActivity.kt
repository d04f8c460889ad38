/*
 * Relay screen that passes its url extra to UrlSchemeHandler. The root, system bars and
 * transitions are made transparent or zeroed, so the screen itself is not seen. A missing or blank
 * url finishes it at once. A usable url returns before finish, so the activity stays open after
 * the handler call.
 */
package com.jalvevio.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.jalvevio.activity.base.SafeShellActivity
import app.ui.binding.LottieFrameBinding
import app.scheme2.UrlSchemeHandler

class SchemeActivity : SafeShellActivity() {

    lateinit var binding: LottieFrameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492903, null, false)
        val lottieView = ViewBindings.findChildViewById(view, 2131296781) as LottieAnimationView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296781)
            )
        binding = LottieFrameBinding(view as FrameLayout, lottieView)

        // make background transparent
        rootContainer().setBackgroundColor(Color.TRANSPARENT)
        SafeShellActivity.setLightSystemBars(this, false)
        setBarsColor(Color.TRANSPARENT)

        setContentView(binding.root)

        intent.getStringExtra("url")?.also {
            if (it.isNotBlank()) {
                UrlSchemeHandler.open(this, it)
                return
            }
        }

        finish()
    }

    /**
     * Both transitions are zeroed, so entering and leaving this relay show no animation.
     */
    override fun overrideOpenTransition() {
        overridePendingTransition(0, 0)
    }

    override fun overrideCloseTransition() {
        overridePendingTransition(0, 0)
    }
}
