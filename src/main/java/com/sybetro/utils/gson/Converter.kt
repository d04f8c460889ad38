/*
 * A runtime annotation that pairs a field with the JsonConverter methods carrying the same tag.
 */
package com.sybetro.utils.gson

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Converter(val tag: String)
