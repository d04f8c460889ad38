/*
 * Coroutine body that stores the current display resolution as a string in DeviceInfoUtils, then
 * clears DeviceInfoUtils' recorded flag, without suspending. create builds a fresh instance for
 * each continuation, and invoke runs it with Unit.
 */
package app.network2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.jalvevio.utils.DeviceUtils$getLastRecordResolution$1", f = "DeviceUtils.kt", l = {}, m = "invokeSuspend")
public final class ResolutionRecordCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolutionRecordCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolutionRecordCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure passed in as the resume value before anything is stored.
        ResultKt.throwOnFailure(obj);
        // Width comes first, then height, in pixels from the context's display metrics; 1080 wide
        // and 2340 high gives "(1080 x 2340)".
        DeviceInfoUtils.INSTANCE.setCachedValue("(" + AppContext.INSTANCE.getContextOrFallback().getResources().getDisplayMetrics().widthPixels + " x " + AppContext.INSTANCE.getContextOrFallback().getResources().getDisplayMetrics().heightPixels + ')');
        // Cleared only after the new value is stored.
        DeviceInfoUtils.INSTANCE.setRecordedFlag(false);
        return Unit.INSTANCE;
    }

    public ResolutionRecordCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
