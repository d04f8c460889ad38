package com.sybetro.model

/**
 * Message defaults to null so Java callers also get a no-argument constructor.
 */
internal class InvalidPacketException @JvmOverloads constructor(message: String? = null) : Exception(message)
