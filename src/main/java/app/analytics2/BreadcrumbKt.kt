/*
 * Copies a Breadcrumb into a new pairs array that holds the same Pair objects.
 */
package app.analytics2

fun Breadcrumb.copy() = Breadcrumb(type, pairs.copyOf(), enabled, fatal)
