package app.event2

/** Posted on the EventBus when the VPN has stopped. */
class VpnStateChanged
