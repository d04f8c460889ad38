package span

/**
 * A piece of text to mark inside a longer text: drawn in color, and clickable when onClick is set.
 */
class LinkedText(val text: String, val color: Int, val onClick: (() -> Unit)? = null)
