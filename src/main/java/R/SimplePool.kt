/*
 * A fixed-size stack of reusable instances: release pushes up to maxPoolSize, acquire pops the
 * latest one or returns null, with no locking.
 */
package R

open class SimplePool<T : Any>(maxPoolSize: Int) {
    val items: Array<Any?>
    var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        return if (size > 0) {
            val index = size - 1
            val instance = items[index] as T
            items[index] = null
            size--
            instance
        } else {
            null
        }
    }

    open fun release(instance: T): Boolean {
        // An identity scan throws on a double release, and a full pool drops the instance and
        // returns false.
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }
}
