/*
 * Coroutine body that stores graded ping results in SpeedTestHelper's shared ping cache, then
 * notifies observers. Each result is keyed by its (ip, port) pair, and its value is the state
 * SpeedTest computes against the VPN config. A later result with the same ip and port overwrites
 * the earlier one. After all results are stored, Unit is posted once to the clear LiveData.
 */
package app.network2;

import com.jalvenex.model.PingResult;
import com.jalvevio.model.SpeedTest;
import com.jalvevio.model.VpnConfig;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.jalvevio.utils.SpeedTestHelper$handleSpeedTestResult$1",
        f = "SpeedTestHelper.kt",
        l = {},
        m = "invokeSuspend"
)
public final class SpeedTestResultJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnConfig config;
    public final List<PingResult> results;

    public SpeedTestResultJob(VpnConfig config, List<PingResult> results, Continuation<? super SpeedTestResultJob> completion) {
        super(2, (Continuation) completion);
        this.config = config;
        this.results = results;
    }

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured config and results into a new instance bound to the given
        // continuation; invoke then runs that instance's body at once.
        return (Continuation<Unit>) (Continuation) (new SpeedTestResultJob(config, results, (Continuation) completion));
    }

    public final Object invoke(Object p1, Object p2) {
        return ((SpeedTestResultJob) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure; otherwise the loop runs to the end
        // without suspending.
        ResultKt.throwOnFailure(result);
        for (PingResult pingResult : results) {
            Map pingCache = SpeedTestHelper.getPingCache();
            String address = pingResult.getIp();
            Integer port = pingResult.getPort();
            Pair key = new Pair<>(address, port);
            int grade = SpeedTest.Companion.computeState(pingResult, this.config);
            pingCache.put(key, grade);
        }

        // 发通知
        ((androidx.lifecycle.MutableLiveData) SpeedTestHelper.speedTestClearLiveData.getValue()).postValue(Unit.INSTANCE);

        return Unit.INSTANCE;
    }
}
