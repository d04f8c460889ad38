/*
 * Builds Breadcrumbs for auth exposure and membership results, with null flags left as null array
 * slots.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.model.PageSource

class AuthExposeAppEvent : Breadcrumb {
    constructor(pageSource : Int)
            : super("gdpr_auth_expose_app",arrayOf("previous_source" to PageSource.getPageName(pageSource)), enabled = true)

    constructor(emailAccount: String, isSignOut:Boolean?, isDelete: Boolean?)
            : super("membership_page_result_app",arrayOf("email_account" to emailAccount, isSignOut?.let {"is_signout" to isSignOut},isDelete?.let { "is_delete" to isDelete }),true)

    /**
     * Passes the name, params and both flags to Breadcrumb unchanged, for callers that need the
     * extra flag.
     */
    constructor(eventName: String, params: Array<Pair<String, Any>?>, canBroadcast: Boolean, flag: Boolean)
            : super(eventName, params, canBroadcast, flag)

}
