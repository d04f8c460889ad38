/*
 * Three TLS modes: disabled, enabled, or assurance; no behavior attached here.
 */
package com.sybetro.model

enum class TLS {
    DISABLED,
    ENABLED,
    ASSURANCE
}
