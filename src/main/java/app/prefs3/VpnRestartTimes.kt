package app.prefs3

/** How many times the boost process has built its VPN tunnel, kept in the boost-process preferences. */
object VpnRestartTimes {
    @JvmStatic
    fun incrementRestartTimes() {
        val prefs = PreferenceHolder.getPreferences()
        prefs.edit().putInt("VPN_RESTART_TIMES", prefs.getInt("VPN_RESTART_TIMES", 0) + 1).apply()
    }
}
