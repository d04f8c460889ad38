/*
 * Boost outcome whose code is always Code.Boost.SUCCESS; open for subclasses.
 */
package com.sybetro.model

open class BoostSucceed : BoostResult(Code.Boost.SUCCESS)
