/*
 * Three smart boost states: automatic, forced open, or closed.
 */
package com.sybetro.model

enum class SmartBoostState {
    AUTO,
    OPEN,
    CLOSE
}
