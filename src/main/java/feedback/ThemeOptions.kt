package feedback

/** The feedback page's theme options (sent as the FB-PageTheme cookie). */
object ThemeOptions {
    enum class PageTheme(val value: String) {
        /**
         * value is the cookie text; DEFAULT is the only theme.
         */
        DEFAULT("default"),
    }
}
