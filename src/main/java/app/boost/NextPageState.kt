package app.boost

/** Paging state of the game list: whether a further page exists and whether the last fetch succeeded. */
data class NextPageState(val hasNextPage: Boolean, val loaded: Boolean)
