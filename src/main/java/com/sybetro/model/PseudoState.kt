package com.sybetro.model

/**
 * A three-way setting: AUTO alongside explicit OPEN and CLOSE.
 */
enum class PseudoState {
    AUTO,
    OPEN,
    CLOSE
}
