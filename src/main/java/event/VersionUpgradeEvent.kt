package event

/** Posted on the EventBus when a newer app version may be offered; screens in front check for it. */
class VersionUpgradeEvent
