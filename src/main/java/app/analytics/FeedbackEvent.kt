/*
 * Breadcrumb events for feedback submission results and for button clicks on the me page, with
 * each constructor fixing its own event name.
 */
package app.analytics

import app.analytics2.Breadcrumb

class FeedbackEvent : Breadcrumb {

    /**
     * fail_reason is added only when failReason is non-null; otherwise the array holds a null
     * slot.
     */
    constructor(issueType: String, failReason: String?, isSuccess: Boolean) : super(
        "feedback_submit_result_app",
        arrayOf(
            Pair("is_success", isSuccess),
            Pair("issue_type", issueType),
            if (failReason != null) Pair("fail_reason", failReason) else null
        ), true, false
    )

    constructor(buttonName: String) : super(
        "me_button_click_app", arrayOf(Pair("button_name", buttonName)), true, false
    )
}
