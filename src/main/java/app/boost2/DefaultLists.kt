package app.boost2

/** Built-in lists used when the cached ROM-SDK config has none; no built-in entries are known. */
object DefaultLists {
    /**
     * Empty, so without a cached list no application is disallowed.
     */
    @JvmField
    val disallowedApplications: List<String> = emptyList()
}
