package app.bootstrap

import android.app.Dialog

/**
 * The account-limit dialog now on screen, so a second limit reply does not stack another one;
 * cleared by its button (AccountLimitClickListener).
 */
object AccountLimitDialogs {
    /**
     * Non-null only while a limit dialog is on screen.
     */
    @JvmField
    var sharedClient: Dialog? = null
}
