package measurement

import E0.e_2
import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.os.CancellationSignal
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * code selects the branch. measurementFactory must be a Context when code is 0 and a
 * CancellationSignal otherwise, or the cast throws.
 */
internal class MeasurementFactoryLambda(private val code: Int, private val measurementFactory: Any) : Function1<Any?, Any?>, Lambda<Any?>(1) {
    // code 0 wraps the platform manager of the captured context; any other code cancels the captured signal
    override fun invoke(v: Any?): Any? = when (code) {
        0 -> e_2(MeasurementManager.get(measurementFactory as Context))
        else -> (measurementFactory as CancellationSignal).cancel()
    }
}
