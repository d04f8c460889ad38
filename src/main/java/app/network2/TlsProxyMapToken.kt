/*
 * Gson type token that keeps Map<String, TLSProxy> generic types for parsing.
 */
package app.network2

import com.jalvevio.model.TLSProxy
import com.google.gson.reflect.TypeToken

class TlsProxyMapToken : TypeToken<Map<String, TLSProxy>>()
