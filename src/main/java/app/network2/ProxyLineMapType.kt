/*
 * Gson type token that preserves the generic Map<String, ProxyLine> type for deserialization.
 */
package app.network2

import com.jalvevio.model.ProxyLine
import com.google.gson.reflect.TypeToken

class ProxyLineMapType : TypeToken<Map<String, ProxyLine>>()
