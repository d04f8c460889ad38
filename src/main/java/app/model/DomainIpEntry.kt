package app.model

import app.boost.core2.ValidationUtils
import app.common.IpPatterns
import app.validation.Validatable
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
        if (!ValidationUtils.areNotBlank(domain, ip)) {
            return false
        }
        // find() accepts a match anywhere in the string, not only a full match.
        return IpPatterns.ipPattern.matcher(ip).find()
    }
}
