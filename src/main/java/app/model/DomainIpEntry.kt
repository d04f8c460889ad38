/*
 * Gson model mapping a domain to an IP string. It is valid only when both fields are non-empty and
 * the IP text matches `IpPatterns.IP_ADDRESS`.
 */
package app.model

import app.boost.core2.ValidationUtils
import app.prefs3.IpPatterns
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DomainIpEntry : Validatable {
    @Expose
    @SerializedName("domain")
    private lateinit var domain: String

    @Expose
    @SerializedName("ip")
    private lateinit var ip: String

    override fun isValid(): Boolean {
        if (!ValidationUtils.allArgsNotEmpty(domain, ip)) {
            return false
        }
        // `find()` accepts a match anywhere in the string, so the pattern does not have to span
        // the whole value.
        return IpPatterns.IP_ADDRESS.matcher(ip).find()
    }
}
