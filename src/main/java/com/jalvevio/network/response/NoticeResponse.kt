/*
 * Models a server notice with an optional video and buttons, so it can be parsed from JSON and
 * passed between Android components as a Parcelable. isValid first removes invalid buttons from
 * the mutable list. It then accepts the notice only for a known content type that has some visible
 * content. writeToParcel and NoticeResponse.CREATOR.createFromParcel must handle fields in the
 * same order. Video and Button write their own fields inline, after a presence flag and a button
 * count respectively.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class NoticeResponse(
    @SerializedName("id")
    @Expose val id: String?,
    @SerializedName("timestamp")
    @Expose private val timestamp: Long,
    @SerializedName("title")
    @Expose val title: String?,
    @SerializedName("content_type")
    @Expose val contentType: String,
    @SerializedName("content")
    @Expose val content: String?,
    @SerializedName("image")
    @Expose val image: String?,
    @SerializedName("video")
    @Expose val video: Video?,
    @SerializedName("buttons")
    @Expose var buttons: List<Button>,
    @SerializedName("country_code")
    @Expose val serverCountryCode: String?
) : JsonData, Parcelable {

    /**
     * Key built from id and timestamp, with a null id treated as empty, so id null and timestamp 5
     * give "_5".
     */
    val uniqueKey get(): String = "${id ?: ""}_$timestamp"

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Replaces buttons with the filtered list, so calling isValid changes this notice even
        // when it then returns false.
        buttons = ValidationUtils.removeInvalidLogged("Invalid button: ", buttons) as List<NoticeResponse.Button>
        // True when there is no video or its url is empty, because a null video makes the left
        // side null and null != false is true. For example, contentType "rich" with only a video
        // url "v" is valid, while any other content type is always rejected.
        val emptyUrl = video?.url?.isEmpty() != false
        // A supported notice needs at least one of title, content, image or video url
        return when (contentType) {
            "plain", "rich", "html" -> !title.isNullOrEmpty() || !content.isNullOrEmpty() || !image.isNullOrEmpty() || !emptyUrl
            else -> false
        }
    }

    data class Button(
        @SerializedName("type")
        @Expose private val type: String,
        @SerializedName("text")
        @Expose val text: String,
        @SerializedName("jump_url")
        @Expose val jumpUrl: String?
    ) : Validatable, Parcelable {

        /**
         * Gives empty type and text, which isValid rejects, so a button built this way is removed
         * unless its fields are filled later.
         */
        constructor() : this("", "", null)

        /**
         * Only the exact string "primary" counts; any other type, including other letter cases,
         * does not.
         */
        val isPrimary get(): Boolean = type == "primary"

        override fun isValid(): Boolean {
            return ValidationUtils.allArgsNotEmpty(type, text)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(text)
            parcel.writeString(jumpUrl)
        }

        companion object CREATOR : Parcelable.Creator<Button> {

            override fun createFromParcel(parcel: Parcel): Button {
                // type and text are written from non-null fields, so these non-null reads hold for
                // parcels produced by writeToParcel.
                val type = parcel.readString()!!
                val text = parcel.readString()!!
                val jumpUrl = parcel.readString()
                return Button(type, text, jumpUrl)
            }

            override fun newArray(size: Int): Array<Button?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Video(
        @SerializedName("url")
        @Expose val url: String
    ) : Parcelable {

        /**
         * Supplies an empty url when a Video is built without arguments, which isValid treats like
         * having no video.
         */
        constructor() : this("")

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<Video> {

            override fun createFromParcel(parcel: Parcel): Video {
                return Video(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun hasData(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(timestamp)
        parcel.writeString(title)
        parcel.writeString(contentType)
        parcel.writeString(content)
        parcel.writeString(image)
        val notNullVideo = video != null
        // Presence flag: 1 means Video fields follow and 0 means none; createFromParcel treats any
        // nonzero value as present.
        parcel.writeInt(if (notNullVideo) 1 else 0)
        if (notNullVideo) video!!.writeToParcel(parcel, flags)
        // Button count followed by each button
        parcel.writeInt(buttons.size)
        for (button in buttons) button.writeToParcel(parcel, flags)
        parcel.writeString(serverCountryCode)
    }

    companion object CREATOR : Parcelable.Creator<NoticeResponse> {

        override fun createFromParcel(parcel: Parcel): NoticeResponse {
            val id = parcel.readString()
            val timestamp = parcel.readLong()
            val title = parcel.readString()
            val type = parcel.readString()!!
            val content = parcel.readString()
            val image = parcel.readString()
            val hasVideo = parcel.readInt() != 0
            // The video's url is read inline from the same parcel, right after the flag.
            val video = if (hasVideo) Video.CREATOR.createFromParcel(parcel) else null
            val buttonCount = parcel.readInt()
            // Presizes the list with the count read; each Button then takes its three strings in
            // write order.
            val buttons = ArrayList<Button>(buttonCount)
            repeat(buttonCount) { buttons.add(Button.CREATOR.createFromParcel(parcel)) }
            val countryCode = parcel.readString()
            // The value read as type is passed in the contentType position.
            return NoticeResponse(id, timestamp, title, type, content, image, video, buttons, countryCode)
        }

        override fun newArray(size: Int): Array<NoticeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
