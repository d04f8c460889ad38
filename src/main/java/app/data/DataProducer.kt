package app.data

import androidx.datastore.core.CorruptionException

/**
 * Corruption handler of a DataStore: each call forwards the CorruptionException to produceNewData
 * and returns whatever it yields as the replacement data.
 */
public class DataProducer<  Result>(public val produceNewData: (CorruptionException) -> Result) {
    suspend fun handleCorruption(config: CorruptionException): Result {
        return produceNewData.invoke(config)
    }
}
