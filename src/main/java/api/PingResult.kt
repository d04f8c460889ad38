package api

/** Result handed to a PingListener by RomSdkKit.ping. */
abstract class PingResult
