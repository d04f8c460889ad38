package app.boost

import com.tencent.mmkv.MMKV

/** Store of the game mode's own settings (the selected game id). */
object BoostPrefs {
    /**
     * The process-wide default MMKV instance; MMKV must be initialized before this is called.
     */
    @JvmStatic
    fun get(): MMKV = MMKV.defaultMMKV()
}
