/*
 * Maps four log levels onto android.util.Log priority constants, each exposed as its int value.
 */
package com.sybetro.model

enum class LogPriority(val value: Int) {
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR)
}
