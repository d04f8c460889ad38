package app.boost

/** Listener the host hands to the ROM SDK (AppSettings) for account-limit notices. */
interface AccountLimitListener
