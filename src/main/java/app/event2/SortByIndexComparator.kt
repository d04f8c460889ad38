package app.event2

/** EventBus event posted when the user taps "reactivate" in the SafeNet config-error dialog. */
class SortByIndexComparator
