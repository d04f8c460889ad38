// Stand-in for the consentmanager SDK (net.consentmanager.sdk), which the registry does not serve.
// It grants nothing: no consent layer is shown and no vendor or purpose ever has consent.
package net.consentmanager.sdk.consentlayer.model

import android.graphics.drawable.Drawable

enum class CmpUIStrategy {
    ACTIVITY,
    FRAGMENT,
}

object CmpUIConfig {
    private var uiStrategy: CmpUIStrategy = CmpUIStrategy.ACTIVITY
    private var fragmentContainerId: Int = 0
    var windowAnimations: Int = 0
    var backgroundDrawable: Drawable? = null
    var isFocusable: Boolean = true
    var isOutsideTouchable: Boolean = false

    fun setUiStrategy(strategy: CmpUIStrategy) {
        uiStrategy = strategy
    }

    fun setFragmentContainerId(id: Int) {
        fragmentContainerId = id
    }
}
