package com.sybetro.model

/**
 * Maps each of the two text labels to a constant; getType returns null for any other label.
 */
enum class IPDataType(val type: String) {
    GLOBAL_COUNTRY("Global-Country"),
    CN_PROVINCE("CN-Province");

    companion object {
        fun getType(type: String): IPDataType? {
            return values().find { it.type == type }
        }
    }
}
