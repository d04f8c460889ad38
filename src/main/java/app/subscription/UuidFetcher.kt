/*
 * Turns a callback-based network request for a purchase UUID into a suspending call. invoke queues
 * a SignedRequest on the shared RequestQueue and then suspends on a CompletableDeferred.
 * UuidCallback completes that deferred with the UUID, or with a failure built from the network
 * error or the error response.
 */
package app.subscription

import app.host.HostConfig
import com.android.volley.VolleyError
import app.http.RequestParam
import http.RequestQueue
import app.network.SignedRequest
import app.network.ErrorApiResponse
import app.network.SessionCallback
import app.network2.AppContext
import com.jalvevio.network.response.GenerateUuidResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith

class UuidFetcher(val binding: String?,) {

    suspend operator fun invoke(): Any? {
        val completableWith = CompletableDeferred<String?>()
        val currentDefaultContext = AppContext.getContextOrFallback()
        val callback = UuidCallback(completableWith)


        val requestContext = SignedRequest(
            0,
            "https://${HostConfig.getInstance().currentHost.host}/a/v1/pay/android/uuid",
            binding?.let { arrayOf(RequestParam("purchase_token", it)) },
            null,
            callback,
            true
        )
        RequestQueue.getInstance(currentDefaultContext).add(requestContext)
        // When the deferred completes with a failure, await throws that Throwable, so callers get
        // an exception instead of a null.
        return completableWith.await()
    }

    class UuidCallback(
        val completableWith: CompletableDeferred<String?>,
    ) : SessionCallback<GenerateUuidResponse>() {

        override fun onSuccess(apiResponse: GenerateUuidResponse) {
            // Only the first completion takes effect; any later completeWith call on the same
            // deferred returns false and does not change the result.
            completableWith.completeWith(Result.success(apiResponse.getUuid()))
        }

        override fun onFailure(apiError: VolleyError) {
            completableWith.completeWith(Result.failure(Throwable("generate uuid request error : ${apiError.message}")))
        }

        override fun handleErrorResponse(errorResponse: ErrorApiResponse<GenerateUuidResponse>): Boolean {
            completableWith.completeWith(Result.failure(Throwable("generate uuid request failed, response: $errorResponse")))
            // The deferred is completed with a failure before false is returned, so the awaiting
            // caller resumes whatever SessionCallback then does with that false.
            return false
        }
    }
}
