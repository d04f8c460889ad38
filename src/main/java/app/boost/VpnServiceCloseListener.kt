package app.boost

/** Listener the host hands to the ROM SDK (AppSettings) for the close of its VPN service. */
interface VpnServiceCloseListener
