/*
 * Gson-mapped API envelope made of a numeric code, a message and optional typed data, whose
 * validity depends on both the code and the data.
 */
package app.network

import config.ConfigSerializer
import validation.Validatable as ValidatableResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ApiResponse<T : JsonData>(

    @field:Expose
    @field:SerializedName("code")
    var code: Int = 0,

    @field:Expose
    @field:SerializedName("message")
    var message: String? = null,

    @field:Expose
    @field:SerializedName("data")
    var data: T? = null

) : ValidatableResponse {

    /**
     * Valid only when code is 0 and the data is either absent or itself valid.
     */
    override fun isValid(): Boolean =
        code == 0 && (data?.isValid() ?: true)

    override fun toString(): String {
        val text = super.toString()
        ConfigSerializer()
        // The text is the default object string followed by the JSON form of this response.
        return text + ConfigSerializer.JsonSerializer.toJson(this)
    }

    fun resetCode() {
        // This sets a fixed non-zero code, so isValid returns false from then on.
        code = 9999991
    }
}
