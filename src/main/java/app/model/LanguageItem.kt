/*
 * UI row for a language choice: a tag, two resource ids and a mutable selection flag. All four
 * fields take part in equality and hashing.
 */
package app.model

class LanguageItem(val tag: String, val titleResId: Int, val descResId: Int) {
    /**
     * Because `selected` is mutable and feeds `equals`/`hashCode`, toggling it changes the item's
     * hash. Do not toggle it while the item is a key in a hash-based collection.
     */
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LanguageItem) {
            return this.tag == other.tag &&
                    this.titleResId == other.titleResId &&
                    this.descResId == other.descResId &&
                    this.selected == other.selected
        }
        return false
    }

    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + titleResId
        result = 31 * result + descResId
        // 1231 and 1237 are the same values Java's `Boolean.hashCode` returns for true and false.
        result = 31 * result + if (selected) 1231 else 1237
        return result
    }

    override fun toString(): String {
        return "LanguageItem(tag=$tag, titleResId=$titleResId, descResId=$descResId, selected=$selected)"
    }
}
