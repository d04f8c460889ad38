package app.network2

import com.tencent.mmkv.MMKV

/**
 * The app's named MMKV stores ("safeshell_ui_group", "safeshell_vpn_group", ...), opened
 * multi-process so the main and boost processes see the same values. MMKV must be initialized
 * before the first call.
 */
object MmkvStore {

    @JvmStatic
    fun get(group: String): MMKV = MMKV.mmkvWithID(group, MMKV.MULTI_PROCESS_MODE)

    @JvmStatic
    fun of(group: String): MMKV = get(group)

    @JvmStatic
    fun getInstance(group: String): MMKV = get(group)

    @JvmStatic
    fun group(group: String): MMKV = get(group)

    @JvmStatic
    fun getGroup(group: String): MMKV = get(group)

    @JvmStatic
    fun getStore(group: String): MMKV = get(group)

    @JvmStatic
    fun forGroup(group: String): MMKV = get(group)

    @JvmStatic
    fun getOrCreate(group: String): MMKV = get(group)

    @JvmStatic
    fun forName(group: String): MMKV = get(group)

    @JvmStatic
    fun getPrefs(group: String): MMKV = get(group)
}
