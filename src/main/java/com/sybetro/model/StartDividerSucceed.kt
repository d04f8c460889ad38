/*
 * A BoostSucceed subtype with no members; only its type distinguishes it.
 */
package com.sybetro.model

class StartDividerSucceed : BoostSucceed()
