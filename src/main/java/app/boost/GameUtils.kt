/*
 * Derives display and request values from a possibly null Game: an icon thumbnail, a region code
 * and name, a zone label, and a length-capped error summary.
 */
package app.boost

import android.text.TextUtils
import result.BaseError
import result.ErrorWithDetail
import com.quameza.romsdk.model.Game

internal val Game?.thumbnailUrl: String?
    get() = this?.iconUrl?.let {
        // Only an https icon URL without a query gets the 120x120 resize query appended; other
        // URLs pass through unchanged, and a null game or null icon gives null.
        if(it.startsWith("https://") && !it.contains("?")){
            "$it?fop=imageView/2/w/120/h/120"
        }else{
            it
        }
    }

internal val Game?.regionCode: String
    get() {
        if (this == null) {
            return ""
        }
        // A specific region is used only for an area-grade game that is not set to auto-select;
        // otherwise both region properties give auto_select.
        if (isAreaGrade() && !autoSelect == true) {
            return this.gameRegion ?: ""
        }
        return "auto_select"
    }

internal val Game?.regionName: String
    get() {
        if (this == null) {
            return ""
        }
        if (isAreaGrade() && !autoSelect == true) {
            return this.asSubName ?: ""
        }
        return "auto_select"
    }

internal val Game.displayZone: String
    get() {
        val sb = StringBuilder()
        sb.append(this.name ?: "")
        if (!TextUtils.isEmpty(gamePrefix)) {
            // For example, name A with prefix HK gives A (HK).
            sb.append(" (").append(gamePrefix).append(")")
        }
        return sb.toString()
    }

internal fun BaseError.formatBoostError():String{
    val extra =
        if (this is ErrorWithDetail) this.detail else null
    // Messages over 300 characters keep only their first 300, and extra is appended as null unless
    // the error is an ErrorWithDetail.
    val message = if (this.message.length > 300)
        this.message.substring(0, 300)
    else this.message
    return StringBuilder("startBoost failed:code=").append(code).append(",message=")
        .append(message).append(",extra=").append(extra).toString()
}
