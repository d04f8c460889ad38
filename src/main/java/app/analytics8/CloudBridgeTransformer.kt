/*
 * Holds process-wide cloud bridge state: configure logs the dataset ID and URL with the key
 * masked, stores a new Credentials value and resets transformedEvents to an empty list. Both
 * credentials and transformedEvents are lateinit, so reading either before the first configure
 * call throws UninitializedPropertyAccessException. The two status-code sets split HTTP responses
 * into retryable and successful ones.
 */
package app.analytics8

import app.billing3.Logger2
import app.logger.LogCategory
import app.util.HashUtils

object CloudBridgeTransformer {
    lateinit var credentials: Credentials
    lateinit var transformedEvents: List<Map<String, Any>>

    var eventCount: Int = 0

    class Credentials(datasetID: String, cloudBridgeURL: String, accessKey: String) {
        val accessKey: String = accessKey
        val cloudBridgeURL: String = cloudBridgeURL
        val datasetID: String = datasetID

        /**
         * Two credentials are equal only when all three strings match, so equal values also
         * produce equal hash codes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Credentials) return false
            if (this.datasetID != other.datasetID) return false
            if (this.cloudBridgeURL != other.cloudBridgeURL) return false
            if (this.accessKey != other.accessKey) return false
            return true
        }

        override fun hashCode(): Int = this.accessKey.hashCode() + HashUtils.combine(this.datasetID.hashCode() * 31, 31, this.cloudBridgeURL)

        override fun toString(): String =
            HashUtils.appendClosing(
                StringBuilder("CloudBridgeCredentials(datasetID=").append(this.datasetID).append(", cloudBridgeURL=")
                    .append(this.cloudBridgeURL).append(", accessKey="), this.accessKey,
                ')'
            )
    }
    fun configure(datasetID: String, url: String, accessKey: String) {
        // The access key is a secret, so only a placeholder goes into the log.
        Logger2.instance.log(
            LogCategory.APP_EVENTS,
            "CAPITransformerWebRequests",
           " \n\nCloudbridge Configured: \n================\ndatasetID: %s\nurl: %s\naccessKey: %s\n\n",
            datasetID, url, "<redacted>"
        )
        // Calling configure again replaces the credentials and drops any previously collected
        // events, because the list is rebuilt below.
        credentials = Credentials(datasetID, url, accessKey)
        transformedEvents = ArrayList()
    }
    /**
     * Any status in neither set counts as neither retryable nor successful.
     */
    val retryStatusCodes: HashSet<Int> = hashSetOf(503,504,429)

    val successStatusCodes: HashSet<Int> = hashSetOf(200,202)

}
