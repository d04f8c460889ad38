package tunnel

import com.sybetro.model.IPGeoInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tproxy state of the boost process. geoInfos caches the geo entries the engine reports with
 * identified traffic; the main process's route-code queries look them up first.
 */
object TProxyManager {
    /**
     * Iteration works on a snapshot, so lookups need no lock while entries are added.
     */
    @JvmField
    val geoInfos: MutableList<IPGeoInfo> = CopyOnWriteArrayList()
}
