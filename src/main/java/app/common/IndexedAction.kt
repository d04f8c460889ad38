package app.common

/**
 * A kind-selected action on a target (the release build's merged form). Its one user
 * (app.feedback2.TaskRunner kind 3, the hybrid-proxy start-up timing) only builds it as the
 * SNI-server lookup for [target] and never runs it, so it holds the kind and target only.
 */
class IndexedAction(val kind: Int, val target: Any?)
