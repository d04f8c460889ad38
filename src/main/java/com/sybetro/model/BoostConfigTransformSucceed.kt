/*
 * A boost success result that carries the resulting BoostProxy.
 */
package com.sybetro.model

class BoostConfigTransformSucceed(val proxy: BoostProxy) : BoostSucceed()
