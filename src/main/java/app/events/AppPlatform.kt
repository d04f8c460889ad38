package app.events

/**
 * EventBus event posted when the main backend refuses a request with HTTP 403 and code 10019.
 */
class AppPlatform
