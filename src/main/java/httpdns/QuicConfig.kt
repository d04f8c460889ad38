/*
 * Holds a QUIC setup of an optional log file path, a hint flag, an always-true enabled flag and a
 * mutable set of hint strings, compared by value across all four.
 */
package httpdns

class QuicConfig(val logFile: String?, val quicHintEnabled: Boolean) {
    /**
     * Calling the no-arg constructor always throws NullPointerException after delegating.
     */
    constructor():this(null,false){
        throw NullPointerException()
    }


    val enabled = true

    /**
     * Part of equals and hashCode, so changing it while the config is a hash key changes its hash.
     */
    val quicHints = HashSet<String>()


    override fun equals(other: Any?): Boolean {
        return this === other || other is QuicConfig && enabled == other.enabled && quicHints == other.quicHints && logFile == other.logFile && quicHintEnabled == other.quicHintEnabled
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the values Java's Boolean.hashCode uses for true and false.
        var result = if (enabled) 1231 else 1237
        result = 31 * result + quicHints.hashCode()
        result = 31 * result + (logFile?.hashCode() ?: 0)
        result = 31 * result + if (quicHintEnabled) 1231 else 1237
        return result
    }

    override fun toString(): String {
        return "QuicConfig(enable=$enabled, quicHint=$quicHints, logFile=$logFile, quicHintEnable=$quicHintEnabled)"
    }

}
