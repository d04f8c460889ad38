/*
 * Reads the store's data with the flag set to true and returns that result paired with true.
 */
package datastore.core

internal class ReadDataAndUpdateCacheAction(private val store: DataStoreImpl<Any>) {

    public suspend operator fun invoke(): Pair<ReadResult<Any>, Boolean> {
        val retVal = try {
            store.readData(true)

        } catch (ex: Throwable) {
            // On any Throwable, the failure carries the coordinator's current version.
            val version = store.coordinator.currentVersion()

            ReadFailure(ex, version)
        }

        return Pair(retVal, true)
    }
}
