package app.measurement

/**
 * Where a consent setting of the measurement consent map came from; [value] is the character the
 * map's string form writes for it.
 */
enum class ConsentStatus(val value: Char) {
    UNSET('0'),
    MANIFEST('1'),
    API('2'),
    INITIALIZATION('3'),
    TCF('4')
}
