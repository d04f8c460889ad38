/*
 * Runs the boost-process side of starting a game boost. It binds the main-process listener, pulls
 * the BoostConfig through a file descriptor, and may load a multi-path IP database. It then hands
 * off to BoostConnector and a result flow. Process-wide state in BoostListenerHolder.instance and
 * in RouteSelector's fields and maps is read and replaced along the way, so it carries over
 * between calls. The order matters: the config must be valid before any state update, the geo
 * reader must be registered before tProxy pings are grouped by region, and the state observer is
 * launched before the connector is created and started.
 */
package app.boost4

import android.os.Bundle
import android.os.ParcelFileDescriptor
import app.boost.core2.AppContext
import common.AesGcmUtils
import app.feedback.Logger
import com.jalvenex.util.FileUtils
import app.ipc.BoostStageListener
import app.ipc.BoostStageListenerResolver
import app.ipdata.IpDataFile
import app.prefs3.ProtocolHandler
import app.prefs3.RouteSelector
import app.view.ScriptUtils
import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostResult
import com.sybetro.model.Code
import com.sybetro.model.IPDataType
import com.sybetro.model.State
import com.sybetro.model.VpnProcessState
import com.sybetro.process.BoostListenerHolder
import com.sybetro.process.OnRemoteBoostListener
import com.maxmind.db.CHMCache
import com.maxmind.geoip2.DatabaseReader
import com.sybetro.utils.Utils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Returns early without reporting anything when either listener binder is unusable. It reports
 * PARAMS_ERROR through the main listener when the config cannot be read or fails checkValid, and
 * otherwise suspends until the result flow finishes collecting.
 */
suspend fun startBoost(controller: BoostController, extras: Bundle) {
    val stageBinder = extras.getBinder("boost_stage_listener")
    // A live holder is reused, so the boost_listener binder in extras is read only when no holder
    // exists or its remote side has died; the old holder's death link is dropped before the
    // singleton is replaced.
    var mainListener = BoostListenerHolder.instance
    if (mainListener == null || mainListener.dead) {
        val boostBinder = extras.getBinder("boost_listener")
        BoostListenerHolder.instance?.unlinkDeath()
        mainListener = BoostListenerHolder(boostBinder, "Main Process boost listener").also {
            BoostListenerHolder.instance = it
        }
    }

    // Checked again after replacement because a freshly wrapped binder may already be dead, and
    // then nothing downstream can be told of the failure, so the function only logs and returns.
    val boostFailed = mainListener.dead
    val stageListener: BoostStageListenerResolver? = if (!boostFailed && stageBinder != null) {
        BoostStageListenerResolver(stageBinder, "Boost Process stage listener")
    } else {
        Logger.error("CORE", "Boost Process start command error, params: $mainListener $boostFailed")
        null
    }
    if (stageListener == null) return

    var boostConfig: BoostConfig? = null
    try {
        // The config is not in extras; it is read from a descriptor exposed by the main-process
        // listener. A failure getting the descriptor is logged and leaves pfd null, while a
        // failure parsing or closing it falls to the outer catch, and both end in PARAMS_ERROR
        // below.
        val holder = BoostListenerHolder.instance
        if (holder != null) {
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = (holder.service as OnRemoteBoostListener?)?.descriptor
            } catch (e: Exception) {
                Logger.error("CORE", "OnRemoteBoostListenerHolder#fetchBoostConfig $e")
                e.printStackTrace()
            }
            if (pfd != null) {
                boostConfig = BoostConfig.from(pfd)
                pfd.close()
            }
        }
    } catch (e: Exception) {
        Logger.error("CORE", "fetch boost config from main process failed: $e")
        e.printStackTrace()
        boostConfig = null
    }

    if (boostConfig == null || !boostConfig.checkValid()) {
        BoostListenerHolder.instance?.dispatchEvent(Code.Boost.PARAMS_ERROR.ordinal, "boost config invalid")
        return
    }

    // Only reached with a valid config, so observers never see the transform state for a rejected
    // start.
    controller.updateState(VpnProcessState(State.BOOST_CONFIG_TRANSFORM))

    val gameName = extras.getString("game_name")
    val gameId = boostConfig.gameId
    val smartBoostV1 = boostConfig.pseudoBoost
    val smartBoostV2 = boostConfig.smartBoost
    Logger.info("CORE", "Start the game boost: $gameName($gameId), smart boost v1 = $smartBoostV1 smart boost v2 = $smartBoostV2")

    // Clears any proxy chosen by a previous boost before routing is set up again.
    RouteSelector.sProxy = null

    if (boostConfig.enableMultiPathAcc) {
        val multiPathFile = boostConfig.multiPathFile
        val geoReaders = RouteSelector.geoReaders
        // Without a file, multi-path is turned off, and banList entries for which
        // ProtocolHandler(0) returns true are removed; the cast assumes banList is backed by a
        // mutable list.
        if (multiPathFile == null) {
            Logger.warn("CORE", "enable multi-path boost, but multi-path file is null")
            (boostConfig.banList as MutableList).removeAll { ProtocolHandler(0).invoke(it) as Boolean }
            boostConfig.enableMultiPathAcc = false
        } else {
            val dataType = IPDataType.getType(multiPathFile.name)
            // A reader already registered for this data type is reused, and in that case no stage
            // change is reported and enableMultiPathAcc stays as the config set it.
            if (geoReaders.containsKey(dataType)) {
                Logger.info("CORE", "multi-path file has loaded.")
            } else {
                var rawData: ByteArray? = null
                val pathDir = File(ScriptUtils.concatStrings(AppContext.getContext2().filesDir.absolutePath, java.io.File.separator, "multi_path"))
                if (pathDir.exists()) {
                    // The cache file name is the MD5 of the file name joined with its link, so a
                    // changed link maps to a different cache entry; a missing directory, hash or
                    // file leaves rawData null.
                    val hash = Utils.md5(multiPathFile.name + multiPathFile.link)
                    if (hash != null) {
                        val cacheFile = File(pathDir, hash)
                        if (cacheFile.exists()) {
                            FileInputStream(cacheFile).use { fis ->
                                val encrypted = fis.readBytes()
                                val key = multiPathFile.key
                                // Any decryption failure, such as a wrong key or corrupt bytes, is
                                // swallowed and treated the same as a missing cache file.
                                try {
                                    val aesKey = AesGcmUtils.keySpec(key)
                                    val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                                    cipher.init(Cipher.DECRYPT_MODE, aesKey)
                                    rawData = cipher.doFinal(encrypted)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    rawData = null
                                }
                            }
                        }
                    }
                }
                // Size of the decrypted data reported to the stage listener, 0 when loading failed
                var dataSize = 0
                val ipData = rawData
                // On failure the whole multi_path cache directory is deleted, not just this entry,
                // and multi-path is disabled while dataSize stays 0.
                if (ipData == null) {
                    FileUtils.delete(File(ScriptUtils.concatStrings(AppContext.getContext2().filesDir.absolutePath, java.io.File.separator, "multi_path")))
                    Logger.warn("CORE", "multi-path file load failed, remove cache.")
                    boostConfig.enableMultiPathAcc = false
                } else {
                    var loaded = false
                    // An unrecognised data type skips parsing, so loaded stays false and
                    // multi-path is disabled, though the decrypted size is still reported.
                    if (dataType != null) {
                        // The decrypted data is unpacked through a temporary file
                        var tmpFile: File? = null
                        var validated: ByteArray? = null
                        try {
                            tmpFile = File.createTempFile("tmp", null)
                            FileOutputStream(tmpFile).use { it.write(ipData) }
                            val reader = IpDataFile(tmpFile)
                            // The header gives the payload length, and exactly that many bytes are
                            // read into validated, which then feeds the MaxMind reader;
                            // NoSuchMethodError is caught with IOException so a missing runtime
                            // method also counts as a format error.
                            val len = reader.readHeader().dataLength.toInt()
                            validated = ByteArray(len)
                            reader.readData(len, validated)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            validated = null
                        } catch (e: NoSuchMethodError) {
                            e.printStackTrace()
                            validated = null
                        } finally {
                            // The temp file is removed whether parsing succeeded or not.
                            if (tmpFile != null && tmpFile.exists()) tmpFile.delete()
                        }
                        if (validated == null) {
                            Logger.error("CORE", "IP Data format error")
                        } else {
                            val bais = ByteArrayInputStream(validated)
                            try {
                                // Registering the reader under dataType is what lets the grouping
                                // below, and later starts, find it in geoReaders.
                                geoReaders[dataType] = DatabaseReader.Builder(bais).withCache(CHMCache()).build()
                                loaded = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // enableMultiPathAcc ends true only if a reader was built, so a format error
                    // disables multi-path even though decryption worked.
                    boostConfig.enableMultiPathAcc = loaded
                    Logger.info("CORE", "multi-path file loaded: ${boostConfig.enableMultiPathAcc}.")
                    dataSize = ipData.size
                }
                val enable = boostConfig.enableMultiPathAcc
                val mpf = boostConfig.multiPathFile!!
                // Stage listener failures are printed and ignored, so the boost goes on even if
                // the stage process cannot be reached.
                try {
                    (stageListener.service as BoostStageListener?)?.onStageChanged(enable, mpf, dataSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Both maps are cleared only on the multi-path branch, whether or not loading succeeded.
        RouteSelector.logRecord.clear()
        RouteSelector.echoRTTInfo.clear()

        if (boostConfig.enableMultiPathAcc) {
            val cfg = boostConfig.multiPathConfig
            // Regions are pinged here only when the multi-path config does not enable its cache (a
            // null config counts as not enabled) and there are tProxy ping entries.
            if (cfg?.enableCache != true && boostConfig.tProxyPings.isNotEmpty()) {
                val groups = HashMap<String, MutableList<String>>()
                // Each address key is mapped to a country ISO code or a province name, depending
                // on the multi-path file's type. Addresses with no reader or no region are
                // skipped, and the ping lists of addresses in one region are merged. For example,
                // addr1 -> [p1] and addr2 -> [p2, p3], both resolving to region R, give R -> [p1,
                // p2, p3].
                for ((addr, _) in boostConfig.tProxyPings) {
                    val dtype = IPDataType.getType(boostConfig.multiPathFile!!.name)
                    val key: String? = if (geoReaders.containsKey(dtype)) {
                        when (dtype) {
                            IPDataType.GLOBAL_COUNTRY -> RouteSelector.getCountryIso(addr)
                            IPDataType.CN_PROVINCE -> RouteSelector.getProvinceName(addr)
                            else -> null
                        }
                    } else null
                    if (key.isNullOrEmpty()) continue
                    if (groups.containsKey(key)) {
                        groups[key]?.addAll(boostConfig.tProxyPings[addr]!!)
                    } else {
                        groups[key] = boostConfig.tProxyPings[addr]!!.toMutableList()
                    }
                }
                if (groups.isNotEmpty()) {
                    // Requires GlobalConfigHolder.config to be set; the groups are copied into a
                    // new map before being passed with the game id.
                    GlobalConfigHolder.config!!.startTProxyIcmpEcho.invoke(boostConfig.gameId, HashMap<String, List<String>>(groups))
                }
            }
        }
    }

    // The observer runs in its own scope on the IO dispatcher, not as a child of the caller, so it
    // is not cancelled with startBoost and may keep collecting after it returns.
    CoroutineScope(Dispatchers.IO).launch {
        observeState(controller, stageListener)
    }

    // transformToBoostProxy is called before the result flow is built, and the flow's BoostResult
    // values from the launcher are collected by BoostStartCoroutine; startBoost suspends here
    // until that flow completes.
    val connector = BoostConnector(controller, boostConfig)
    connector.transformToBoostProxy()
    val boostScope = connector.resultSink
    val launcher = BoostStartLambda(boostScope, connector)
    flow<BoostResult> { launcher(this) }.collect(BoostStartCoroutine(boostConfig, controller, connector))
}
