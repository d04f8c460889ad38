package app.event2

/**
 * EventBus event posted once, after the first successful VPN connection.
 */
class FirstConnectedEvent
