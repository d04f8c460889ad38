/*
 * Holds an app-mode response and a clear flag so the database write can run later as a plain
 * function, inside the caller's transaction. Only kind 0 exists, and on invoke it optionally
 * empties the app table and then inserts the response's apps.
 */
package app.appmode

import com.jalvevio.database.AppDatabase
import com.jalvevio.network.response.VpnConfigAppResponse

/**
 * kind 0 writes the app list to the database.
 */
class ConfigUpdateTask : () -> Any? {
    private var kind: Int = 0
    private var enable: Boolean = false
    private var target: Any? = null

    /**
     * enable receives the caller's reset decision, and the only constructor fixes kind at 0.
     */
    constructor(enable: Boolean, response: VpnConfigAppResponse) {
        this.kind = 0
        this.enable = enable
        this.target = response
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // kind 0：按需清空后写入 VpnConfigAppResponse 的应用列表
                if (enable) {
                    val db = AppDatabase.instance
                    val dao = db.appModeAppInfoDao()
                    // Clearing only on reset lets a non-reset update add to the rows already
                    // stored.
                    dao.deleteAll()
                }

                val db2 = AppDatabase.instance
                val dao2 = db2.appModeAppInfoDao()
                val response = target
                // Any failure here escapes invoke, so the caller's retrying transaction sees it
                // and can roll back the clear above.
                dao2.insertAll((response as VpnConfigAppResponse).apps)
                Unit
            }

            else -> Unit
        }
    }
}
