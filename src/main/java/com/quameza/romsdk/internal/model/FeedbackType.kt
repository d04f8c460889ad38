/*
 * Declares a marker annotation kept at runtime, with an empty companion object.
 */
package com.quameza.romsdk.internal.model

@Retention(AnnotationRetention.RUNTIME)
annotation class FeedbackType {
    companion object
}
