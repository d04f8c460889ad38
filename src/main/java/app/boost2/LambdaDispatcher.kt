/*
 * Wraps one of four fixed conversions, chosen by id, as a function from Any to Any. The argument
 * is cast to the type its id expects, so a wrong type throws ClassCastException.
 */
package app.boost2

import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult
import network.NetworkType2
import app.games.list.TunnelingInfo

class LambdaDispatcher(private val id: Int) : (Any) -> Any {
    override fun invoke(arg: Any): Any {
        return when (id) {
            // 0: NetworkType2 -> Int
            0 -> when (arg as NetworkType2) {
                NetworkType2.WIFI2 -> 2
                NetworkType2.MOBILE -> 1
                NetworkType2.WIFI -> 3
                else -> -1
            }
            // 1: AccEchoResult -> Boolean
            1 -> {
                val accResult = arg as AccEchoResult
                // True only when every family measured lost all packets: both IPv4 and IPv6 loss
                // at or above 1.0 for Acc6EchoResult, IPv4 alone otherwise.
                when (accResult) {
                    is Acc6EchoResult -> accResult.ipDelay.lossRate >= 1.0f && accResult.ip6Delay().lossRate >= 1.0f
                    else -> accResult.ipDelay.lossRate >= 1.0f
                }
            }
            // 2: String -> Unit
            2 -> { arg as String
                Unit
            }
            // 3: TunnelingInfo -> Unit
            else -> { arg as TunnelingInfo
                // Id 3 and every id outside 0 to 3, including negative ones, land here and only
                // check for TunnelingInfo.
                Unit
            }
        }
    }
}
