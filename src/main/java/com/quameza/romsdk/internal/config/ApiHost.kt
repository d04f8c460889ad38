package com.quameza.romsdk.internal.config

/** The ROM-SDK API hosts and the environment each belongs to (see ApiConfig.getAllHost). */
object ApiHost {
    enum class Environment {
        /**
         * This is the only environment defined; there is no other.
         */
        RELEASE
    }
}
