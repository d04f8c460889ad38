/*
 * Base of boost outcomes; each result carries one Code.Boost value.
 */
package com.sybetro.model

sealed class BoostResult(val code: Code.Boost)
