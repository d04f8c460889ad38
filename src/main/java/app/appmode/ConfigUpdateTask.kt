package app.appmode

import com.jalvevio.database.AppDatabase
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.network.response.VpnConfigAppResponse

/**
 * Two constructors set kind: 0 writes the app list to the database, 1 refreshes the fragment view.
 */
class ConfigUpdateTask : () -> Any? {
    private var kind: Int = 0
    private var enable: Boolean = false
    private var target: Any? = null

    constructor(enable: Boolean, response: VpnConfigAppResponse) {
        this.kind = 0
        this.enable = enable
        this.target = response
    }

    constructor(fragment: GlobalModeConfigEntranceFragment, clear: Boolean) {
        this.kind = 1
        this.target = fragment
        // For kind 1, enable carries the clear flag passed on to updateTopIp.
        this.enable = clear
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // kind 0：按需清空后写入 VpnConfigAppResponse 的应用列表
                if (enable) {
                    val db = AppDatabase.getInstance()
                    val dao = db.globalModeConfigDao()
                    dao.deleteAll()
                }

                val db2 = AppDatabase.getInstance()
                val dao2 = db2.globalModeConfigDao()
                val response = target
                dao2.insert((response as VpnConfigAppResponse).apps)
                Unit
            }

            else -> {
                // 其他 kind：刷新 GlobalModeConfigEntranceFragment 的界面
                val fragment: GlobalModeConfigEntranceFragment = target as GlobalModeConfigEntranceFragment
                val binding = fragment.binding

                // 0 is View.VISIBLE, so the loading view is shown while the subtitle is cleared.
                binding.loadingView.setVisibility(0)

                val binding2 = fragment.binding
                val subtitle = binding2.subtitleText
                subtitle.setText("")

                fragment.updateTopIp(enable)
                Unit
            }
        }
    }
}
