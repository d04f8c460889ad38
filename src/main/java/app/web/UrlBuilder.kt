package app.web

/** Joins a base URL ("https://host") and a path ("/v4/auth") into one URL with a single slash between them. */
object UrlBuilder {
    @JvmStatic
    fun build(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')

    @JvmStatic
    fun join(base: String, path: String): String = build(base, path)

    @JvmStatic
    fun concat(base: String, path: String): String = build(base, path)
}
