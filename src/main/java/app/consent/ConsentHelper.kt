/*
 * Implements consent SDK callbacks, of which only the Google consent update does anything: it logs
 * the consent map under the CMP tag when debug logging is enabled. The companion holds stateless
 * helpers for status checks, clamped integer scaling and string building. AccountManager uses
 * appendUrl to build its endpoint URLs.
 */
package app.consent

import android.util.Log
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnConsentReceivedCallback
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType
import net.consentmanager.sdk.consentmode.CmpGoogleAnalyticsInterface
import org.conscrypt.OpenSSLProvider

class ConsentHelper : OnConsentReceivedCallback, CmpGoogleAnalyticsInterface, OnButtonClickedCallback {
    
    override fun onButtonClicked(buttonEvent: CmpButtonEvent) {
    }
    
    override fun onConsentReceived() {
    }
    
    override fun updateGoogleConsent(consentMap: Map<ConsentType, ConsentStatus>) {
        val message = consentMap.toString()
        if (Log.isLoggable("CMP", Log.DEBUG)) {
            Log.d("CMP", message)
        }
    }
    
    companion object {
        /**
         * Statuses 1 to 3 are not skippable and 4 or 5 are; any other value throws
         * NullPointerException.
         */
        fun isSkippableStatus(status: Int): Boolean {
            return when (status) {
                1,
                2,
                3 -> false
                4,
                5 -> true
                else -> throw NullPointerException()
            }
        }
        
        /**
         * Integer division truncates before the offset is added. For value 10, 3/4 and offset 1,
         * 30/4 = 7, plus 1 = 8, which beats a minimum of 5. For value 2, the result is 1 + 1 = 2,
         * clamped to 5. A zero denominator throws ArithmeticException.
         */
        fun scaleClamped(value: Int, numerator: Int, denominator: Int, offset: Int, minValue: Int): Int {
            return maxOf(value * numerator / denominator + offset, minValue)
        }
        
        fun concat3(a: String, b: String?, c: String?): String {
            return StringBuilder(a).append(b).append(c).toString()
        }
        
        fun concat4(a: String, b: String?, c: String?, d: String?): String {
            return StringBuilder(a).append(b).append(c).append(d).toString()
        }
        
        /**
         * Both builders are changed: sb1 gains the host, and sb2 gets sb1's text then the path, so
         * sb2 should start empty.
         */
        fun appendUrl(sb1: StringBuilder, host: String?, sb2: StringBuilder, path: String?): String {
            sb1.append(host)
            sb2.append(sb1.toString())
            sb2.append(path)
            return sb2.toString()
        }
        
        /**
         * Parts are joined in the order b, a, d, c, e, and a null string appends as "null".
         */
        fun buildKey(a: Int, b: String, c: Int, d: String?, e: String?): StringBuilder {
            return StringBuilder(b).append(a).append(d).append(c).append(e)
        }
        
        /**
         * Puts both pairs into the provider and returns a new empty builder unrelated to them.
         */
        fun putPairs(m: OpenSSLProvider, k1: String?, v1: String?, k2: String?, v2: String?): StringBuilder {
            m.put(k1, v1)
            m.put(k2, v2)
            return StringBuilder()
        }
        
        fun appendAll(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
            sb.apply {
                append(a)
                append(b)
                append(c)
                append(d)
            }
        }
    }
}
