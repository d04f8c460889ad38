package app.boost4

import com.sybetro.model.BoostGlobalConfig

/**
 * What the boost core is set up with (once, by BoostTaskFactory.initBoost): the host's global config
 * and callbacks, and the VPN service class to start.
 */
object GlobalConfigHolder {

    @JvmField
    var isSetUp = false

    @JvmField
    var vpnServiceClass: Class<*>? = null

    @JvmField
    var config: BoostGlobalConfig? = null

    /**
     * The same field as config and getConfig(); all three read one value.
     */
    val globalConfig: BoostGlobalConfig?
        get() = config

    @JvmStatic
    fun getConfig(): BoostGlobalConfig? = config

    /**
     * Typed Any, so the holder does not check what kind of object is stored in these.
     */
    @JvmField
    var listener: Any? = null

    @JvmField
    var reporter: Any? = null

    @JvmField
    var supplier: Any? = null

    @JvmField
    var monitor: Any? = null
}
