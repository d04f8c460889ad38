/*
 * Holds the version-check payload read from keys such as current_version and
 * min_supported_version, and decides in isValid whether it is usable. parseJson only forwards to
 * the JsonData default, so filling the fields is left to that shared code.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponse : JsonData {
    @SerializedName("download_url")
    @Expose
    val downloadUrl: String? = null

    @SerializedName("current_version")
    @Expose
    val currentVersion: Int = 0

    @SerializedName("min_supported_version")
    @Expose
    val minSupportedVersion: Int = 0

    @SerializedName("upgrade_content")
    @Expose
    val upgradeContent: String = ""

    @SerializedName("jump_url")
    @Expose
    val jumpUrl: String = ""

    @SerializedName("display_when_not_force_upgrade")
    @Expose
    val displayWhenNotForceUpgrade = false

    @SerializedName("version_name")
    @Expose
    val versionName: String = ""

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Valid only when both version numbers are at least 1 and allArgsNotEmpty accepts versionName,
     * upgradeContent and jumpUrl. downloadUrl and displayWhenNotForceUpgrade are not checked. For
     * example, a current_version of 0 fails even when every string is set.
     */
    override fun isValid(): Boolean
        {
            return this.currentVersion >= 1 && this.minSupportedVersion >= 1 &&
                    ValidationUtils.allArgsNotEmpty(this.versionName, this.upgradeContent, this.jumpUrl)
        }
}
