/*
 * Reads the store's data and turns any Throwable into a ReadFailure; the caller's flag is passed
 * to the read and comes back as the pair's second value.
 */
package datastore.core

internal class ReadDataOrFallbackAction(
    private val store: DataStoreImpl<Any>,
    private val defaultVersion: Int
) {

    public suspend operator fun invoke(isFromUpdate: Boolean): Pair<ReadResult<Any>, Boolean> {
        val retVal = try {
            store.readData(isFromUpdate)

        } catch (ex: Throwable) {
            // A failure outside an update takes defaultVersion, and a failure during an update
            // takes the coordinator's current version.
            val version = if (!isFromUpdate) {
                defaultVersion

            } else {
                store.coordinator.currentVersion()
            }

            ReadFailure(ex, version)
        }

        return Pair(retVal, isFromUpdate)
    }

}
