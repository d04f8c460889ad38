package app.probe

/**
 * Thrown when a probe socket of the default network can't be bound to the network the test
 * config asks for; the runner lets it through instead of logging it per packet.
 */
class NetworkBindException : RuntimeException("bind network failed")
