package app.event2

/**
 * EventBus event: the subscribe button's visibility must be worked out again (a notice banner
 * appeared or went away).
 */
class UpdateSubsButtonEvent
