package app.boost2

import com.ps.speedometer.model.BaseResult

/** Results of one speed-test run with its figures (task count, lossless share, whether it ran). */
class SpeedTestResult(
    @JvmField val results: ArrayList<BaseResult>,
    @JvmField val extras: ConfigState
)
