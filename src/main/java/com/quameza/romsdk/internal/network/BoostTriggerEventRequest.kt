/*
 * Reports a boost start event as a type 1 request. The companion builds the endpoint URL and a
 * JSON body holding the event type, gid and tunnel flag, and the constructor hands both to
 * NetworkRequest with the stats callback as listener.
 */
package com.quameza.romsdk.internal.network

import app.boost2.AccStartStatsCallback
import app.boost2.ApiEndpoints
import app.feedback.Logger
import com.quameza.romsdk.internal.network.response.SimpleResponse
import errors.ExceptionFormatter
import org.json.JSONException
import org.json.JSONObject
import app.web.UrlBuilder

class BoostTriggerEventRequest(
    gid: String,
    tunnel: Boolean,
    listener: AccStartStatsCallback
) :
    NetworkRequest<SimpleResponse>(
        1,
        BoostTriggerEventRequest.Companion.buildUrl(),
        null,
        BoostTriggerEventRequest.Companion.buildBody(
            gid,
            tunnel
        ),
        listener
    ) {

    companion object {
        /**
         * These builders sit in the companion because they run while the superclass constructor
         * arguments are evaluated, before this instance exists.
         */
        private fun buildUrl(): String {
            return UrlBuilder.build(ApiEndpoints.baseUrl(), "/v4/event/boost/trigger")
        }

        /**
         * A JSONException is only logged and the partly filled object is still returned, so the
         * request is sent either way.
         */
        private fun buildBody(gid: String, tunnel: Boolean): String {
            val requestBody = JSONObject()
            try {
                requestBody.put("type", "acc_start")
                requestBody.put("gid", gid)
                requestBody.put("tunnel", tunnel)
            } catch (e: JSONException) {
                Logger.i("DATA", ExceptionFormatter.format(e))
            }
            return requestBody.toString()
        }
    }
}
