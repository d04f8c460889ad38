/*
 * Parses JSON DNS answers into per-domain address lists with an expiry time, and classifies
 * network exceptions. ResponseUtils.parse reads the Status, the Answer records and each record's
 * type, data and TTL. It raises the TTL to at least HttpDns.cacheTtl and sets validUntil on the
 * elapsedRealtime clock, which isValid later checks against. isRetryable decides from the
 * exception's type and message whether a failure should be retried.
 */
package app.httpdns2

import android.os.SystemClock
import android.text.TextUtils
import app.httpdns.DnsServerConfig
import app.httpdns.HttpDns
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class HttpDnsResponse(
    val config: DnsServerConfig,
    val domain: String,
    var ipv4: List<String>,
    var ipv6: List<String>,
    val ttl: Long,
    val validUntil: Long
) {
    /**
     * validUntil must come from elapsedRealtime, as it does in parse, because that clock keeps
     * counting through sleep and ignores wall-clock changes.
     */
    fun isValid(): Boolean =
        domain.isNotEmpty() && (ipv4.isNotEmpty() || ipv6.isNotEmpty()) && validUntil >= SystemClock.elapsedRealtime()

    fun getAddresses(types: Array<String>): ArrayList<String> {
        val list = ArrayList<String>()
        if (types.isEmpty()) {
            return list
        }
        // IPv4 addresses always come before IPv6, whatever order the types array lists them in.
        if (types.contains("A")) {
            list.addAll(ipv4)
        }
        if (types.contains("AAAA")) {
            list.addAll(ipv6)
        }
        return list
    }

    override fun toString(): String =
        "HttpDnsResponse(config=$config, domain=$domain, ipv4=$ipv4, ipv6=$ipv6, ttl=$ttl, valid=$validUntil)"

    companion object {
        fun getAllAddresses(httpDnsResponse: HttpDnsResponse): ArrayList<String> =
            httpDnsResponse.getAddresses(arrayOf("A", "AAAA"))
    }

    object ResponseUtils {
        fun parse(
            config: DnsServerConfig,
            domain: String,
            response: String
        ): HttpDnsResponse? {
            if (!TextUtils.isEmpty(response)) {
                try {
                    val json = JSONObject(response)
                    // optInt returns 0 when Status is missing, so a body without Status is treated
                    // as success.
                    if (json.optInt("Status") == 0) {
                        val ipv4List: ArrayList<String> = ArrayList()
                        val ipv6List: ArrayList<String> = ArrayList()
                        val answers: JSONArray? = json.optJSONArray("Answer")
                        var ttl: Long = 0

                        if (answers != null) {
                            val length: Int = answers.length()
                            for (i in 0 until length) {
                                val answer: JSONObject? = answers.optJSONObject(i)
                                if (answer != null) {
                                    // The TTL kept is the one from the last accepted A or AAAA
                                    // record, not the smallest one; records of other types leave
                                    // it unchanged.
                                    val answerTtl = answer.optLong("TTL")
                                    val data: String? = answer.optString("data")
                                    val type: Int = answer.optInt("type")
                                    if (!TextUtils.isEmpty(data)) {
                                        // 28 is the DNS AAAA type and 1 is the A type.
                                        if (type == 28) {
                                            ipv6List.add(data!!)
                                            ttl = answerTtl
                                        }
                                        if (type == 1) {
                                            ipv4List.add(data!!)
                                            ttl = answerTtl
                                        }
                                    }
                                }
                            }

                        }
                        if (ipv4List.isNotEmpty() || ipv6List.isNotEmpty()) {
                            // A TTL of 0 or less returns null even when addresses were found.
                            // Example: a TTL of 30 with cacheTtl 60 becomes 60, so validUntil is
                            // now plus 60000 ms.
                            if (ttl > 0) {
                                val minTtl = HttpDns.cacheTtl
                                if (ttl < minTtl) {
                                    ttl = minTtl.toLong()
                                }
                                return HttpDnsResponse(
                                    config,
                                    domain,
                                    ipv4List,
                                    ipv6List,
                                    ttl,
                                    ttl * 1000 + SystemClock.elapsedRealtime()
                                )
                            }
                            return null
                        }
                        return null
                    }
                    return null
                } catch (e: JSONException) {
                    HttpDns.logger?.logWarning("parseStandard format json fail:$e")
                }

            }
            return null
        }

        /**
         * Returns true for TLS peer or handshake failures, unresolved hosts and socket timeouts,
         * and for reset or refused connections, which are recognised only by their message text.
         * Any other throwable gives false.
         */
        fun isRetryable(e: Throwable): Boolean {
            if (e is SSLPeerUnverifiedException || e is SSLHandshakeException || e is UnknownHostException || e is UnresolvedAddressException) {
                return true
            }
            if ((e is SocketTimeoutException)) {
                return true
            }

            // ConnectException is a subclass of SocketException, so it is also tested here for
            // "Connection reset"; a null message skips the text test.
            if (e is SocketException) {
                e.localizedMessage?.let {
                    if (it.contains("Connection reset")) {
                        return true
                    }
                }
            }
            if (e is ConnectException) {
                e.localizedMessage?.let {
                    if (it.contains("ECONNREFUSED")) {
                        return true
                    }
                }
                // As a last check, the full toString, which includes the class name and message,
                // is searched.
                if (e.toString().contains("Failed to connect to")) {
                    return true
                }
            }
            return false
        }
    }
}
