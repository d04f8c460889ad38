/*
 * Success result holding a BoostInfo, with its code always fixed to ResultCode.SUCCESS.
 */
package result

import app.config2.ResultCode
import com.quameza.romsdk.model.BoostInfo

internal class BoostSuccess(
    val info: BoostInfo
) : BaseResult2(ResultCode.SUCCESS)
