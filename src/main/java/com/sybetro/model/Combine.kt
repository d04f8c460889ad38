/*
 * Enum with exactly two values, ALL and ANY, and no behavior.
 */
package com.sybetro.model

enum class Combine {
    ALL, ANY
}
