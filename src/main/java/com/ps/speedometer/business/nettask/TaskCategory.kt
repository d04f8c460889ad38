package com.ps.speedometer.business.nettask

/**
 * SOURCE retention: the annotation is gone once compiled, so only the Int constants exist at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TaskCategory {
    companion object {
        const val ONE_TIME = 0
        const val LONG_TIME = 1
    }
}
