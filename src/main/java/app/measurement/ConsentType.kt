package app.measurement

/**
 * The consent kinds of the measurement consent map ([ConsentStateMap] kind 0), in the order the
 * map's string form writes them.
 */
enum class ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
