/*
 * Captures the generic type ErrorApiResponse<SimpleResponse> so Gson can deserialize responses
 * into it.
 */
package app.network

import com.google.gson.reflect.TypeToken
import com.jalvevio.network.response.SimpleResponse

class SimpleResponseTypeToken : TypeToken<ErrorApiResponse<SimpleResponse>>()
