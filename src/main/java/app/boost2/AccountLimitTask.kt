/*
 * Runs as a timer task that posts this game's remote id to the account-limit endpoint and queues
 * the request, with an AccountLimitCallback for the same game as its listener.
 */
package app.boost2

import com.quameza.romsdk.internal.network.AccountLimitRequest
import com.sybetro.model.GameId
import app.boost.core2.AppContext
import app.feedback.Logger
import http.RequestQueue
import app.web.UrlBuilder

import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class AccountLimitTask(val gameId: GameId) : TimerTask() {
    override fun run() {
        val remoteId: String = gameId.remoteId
        val listener: AccountLimitCallback = AccountLimitCallback(gameId)
        val url: String = UrlBuilder.join(ApiEndpoints.getBaseUrl(), "/v4/account/limit")
        // If building the JSON fails, the error is logged and the request is still queued with a
        // null body.
        val jsonString: String? = try {
            val json: JSONObject = JSONObject()
            json.put("gid", remoteId)
            json.put("d", false)
            json.toString()
        } catch (e: JSONException) {
            Logger.error("DATA", e.toString())
            null
        }
        val request: AccountLimitRequest =
            AccountLimitRequest(1, url, null, jsonString, listener)
        RequestQueue.getInstance(AppContext.getContext2()).add(request)
    }
}
