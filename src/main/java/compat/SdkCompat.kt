/*
 * Gives a BaseSdk subclass whose constructors both pass 0 to the base, plus the Android SDK level
 * read by reflection.
 */
package compat

import sdkbase.BaseSdk

open class Sdk : BaseSdk {
    constructor() : super(0)

    /**
     * The argument is ignored; this constructor matches the no-argument one.
     */
    constructor(ignored: Int) : super(0)

    object SdkInfo {
        // Android SDK level read by reflection; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = try {
            val clazz = Class.forName("android.os.Build\$VERSION")
            val field = clazz.getField("SDK_INT")
            // SDK_INT is static, so it is read with a null receiver, and a non-Int value becomes
            // null through as?.
            field.get(null) as? Int
        } catch (e: Throwable) {
            null
        }.let { value ->
            if (value == null) {
                null
            } else if (value > 0) {
                value
            } else {
                null
            }
        }
    }
}
