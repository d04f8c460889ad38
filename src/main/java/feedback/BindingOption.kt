package feedback

import app.multipath.ui.PermissionRequester

/** How FeedbackActivity binds the feedback page: picker, extra headers, language, page path, permissions, theme. */
class BindingOption(
    val activityResultLauncher: MediaPicker,
    val customHeaders: Map<String?, String?>?,
    val language: String?,
    val feedbackEndpoint: String,
    val permissionRequester: PermissionRequester?,
    val themeOptions: ThemeOptions.PageTheme?,
)
