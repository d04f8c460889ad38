package boost.process

import annotations.AnnotationHost
import app.config.ContextHolder
import holders.SizedValue
import callbacks.ResultCallback
import app.boost2.AppContext
import app.boost2.GameCache
import app.subscription2.GuideHostFragment
import app.boost2.MainThread
import app.config.ConfigHolder
import app.config.ListFilesContinuation
import app.config.ViewBindings
import app.core.TaskRunner
import app.feedback.Logger
import app.measurement.AppMeasurementSettings
import app.measurement.ConsentStateMap
import app.measurement.MeasurementApp
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.model.BoostData
import android.content.Context
import android.util.Log
import frames.ValueFrame
import app.registry.ItemList
import providers.ContextProvider
import sequence.FixedValueSequence
import sequence.ValueSequence
import sequence.VaryingValueSequence

/**
 * The meaning of value depends on type: each member casts value to the shape it expects, so
 * calling a member that does not match the stored shape throws ClassCastException.
 */
class MultiHolder : AnnotationHost, ItemList, ContextProvider, SizedValue {

    @JvmField
    val type: Int
    @JvmField
    var value: Any? = null

    constructor() {
        // Type 7 holds a HashMap of annotations keyed by annotation class; value starts null,
        // which size, toString and getAnnotation treat as an empty map.
        this.type = 7
    }

    /**
     * settings is accepted but not stored; only app is kept as value.
     */
    constructor(app: MeasurementApp, settings: AppMeasurementSettings) {
        this.type = 1
        this.value = app
    }

    constructor(type: Int, value: Any?) {
        this.type = type
        this.value = value
    }

    override val context: Context
        get() = value as Context

    /**
     * A null map counts as size 0 rather than throwing.
     */
    override fun size(): Int = (value as HashMap<*, *>?)?.size ?: 0

    override fun get(): Any? {
        return VpnStateHandler(
            (value as ContextHolder).context,
            ViewBindings(0),
            ConfigHolder()
        )
    }

    fun isLoggable(): Boolean {
        val logger = (value as MeasurementApp).log
        MeasurementApp.ensureInitialized(logger)
        return Log.isLoggable(logger.logTag(), Log.DEBUG)
    }

    override fun iterator(): ValueSequence {
        val temp = value as ArrayList<*>
        // The whole sequence is chosen from the first frame alone, so an empty list throws
        // IndexOutOfBoundsException here.
        return if ((temp[0] as ValueFrame).isFixed()) FixedValueSequence(temp) else VaryingValueSequence(temp)
    }

    override fun asList(): List<*> = value as ArrayList<*>

    override fun isSingleItem(): Boolean {
        val temp = value as ArrayList<*>
        // True only for exactly one element that is also fixed; a single varying frame returns
        // false.
        return temp.size == 1 && (temp[0] as ValueFrame).isFixed()
    }

    override fun toString(): String {
        return when (type) {
            // A null map prints as "[null]" so it can be told apart from an empty map, which
            // prints as "{}".
            7 -> (value as HashMap<*, *>?)?.toString() ?: "[null]"
            else -> super.toString()
        }
    }

    override fun getAnnotation(c: Class<out Annotation>): Annotation? {
        // A null map yields null for every annotation class instead of throwing.
        val map = value as HashMap<Class<out Annotation>, Annotation>? ?: return null
        return map[c]
    }

    fun onMainProcessBoot(data: BoostData?) {
        val boostedGame = GameCache.getSelectedGame()
        if (data == null) {
            ListFilesContinuation.stopBoost(true, Code.Close.ACTIVE_CLOSE, null)
        } else {
            val gid: GameId = data.gameId
            // A matching remote id means the boost process restarted for the game already
            // selected, so the selection is left unchanged.
            if (gid.remoteId == boostedGame?.gid) {
                Logger.debug("BOOST", " onMainProcessBoot: Boost process notify main process: onReboot, data = $data")
            } else {
                val game = GameCache.findGame(gid.remoteId)
                Logger.i(
                    "BOOST",
                    "onMainProcessBoot,  data = $data, boostedGame = ${boostedGame?.name}(${boostedGame?.gid})"
                )
                // An unknown game id leaves the current selection in place; the consent task below
                // still runs.
                if (game == null) {
                    Logger.i(
                        "BOOST",
                        "onMainProcessBoot, boostedGame = ${boostedGame?.name}(${boostedGame?.gid}), but cannot find it from cache"
                    )
                } else {
                    GameCache.setSelectedGame(game)
                    AppContext.getState().update(null, GuideHostFragment.BOOSTED)
                }
            }
        }
        // This runs on every path, including the stop-boost path, so value must hold a
        // ConsentStateMap whenever this method is called.
        val handler = value as ConsentStateMap
        val runner = TaskRunner(handler, 4, handler.target as ResultCallback?)
        MainThread.handler.post(runner)
    }

    companion object {
        // Annotations of [first] take precedence over those of [second].
        @JvmStatic
        fun mergeAnnotations(first: MultiHolder?, second: MultiHolder?): MultiHolder? {
            // A null holder or a null or empty map is treated as having no annotations, and the
            // other argument is returned as is, without copying.
            if (first == null || first.value.let {
                    (it as HashMap<*, *>?)?.isEmpty() != false
                }
            ) {
                return second
            }
            if (second == null || second.value.let {
                    (it as HashMap<*, *>?)?.isEmpty() != false
                }
            ) {
                return first
            }
            val result = HashMap<Class<out Annotation>, Annotation>()
            // second is copied first so that entries from first overwrite it on equal annotation
            // types.
            for (annotation in (second.value as HashMap<Class<out Annotation>, Annotation>).values) {
                result[annotation.annotationType()] = annotation
            }
            for (annotation in (first.value as HashMap<Class<out Annotation>, Annotation>).values) {
                result[annotation.annotationType()] = annotation
            }
            return MultiHolder(7, result)
        }
    }
}
