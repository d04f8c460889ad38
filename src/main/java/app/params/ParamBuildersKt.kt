package app.params

import app.analytics2.Breadcrumb

/**
 * Creates a [Breadcrumb] event for [key] with the given pairs.
 */
fun bundleOf(key: String, vararg pairs: Pair<String, Any?>): Breadcrumb = Breadcrumb(key, pairs, true, false)

/**
 * Creates a [Breadcrumb] event of the given [type] with the given pairs.
 */
fun typedBundleOf(type: String, vararg pairs: Pair<String, Any?>): Breadcrumb = Breadcrumb(type, pairs, true, false)
