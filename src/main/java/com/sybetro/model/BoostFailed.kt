/*
 * A boost result that carries a Code.Boost and an optional message.
 */
package com.sybetro.model

class BoostFailed(
    code: Code.Boost,
    val message: String? = null
) : BoostResult(code)
