package app.network2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import K8.I_2;
import m8.o_2;
import q8.b_2;
import r8.a_2;
import s8.e_2;
import s8.i_2;

/**
 * Caches the screen size as "(width x height)", for example "(1080 x 2400)", and clears the
 * recorded flag.
 */
@e_2(c = "com.jalvevio.utils.DeviceUtils$getLastRecordResolution$1", f = "DeviceUtils.kt", l = {}, m = "invokeSuspend")
public final class ResolutionRecordCoroutine extends i_2 implements Function2 {
    @Override
    public final b_2 create(Object obj, b_2 continuation) {
        return new ResolutionRecordCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolutionRecordCoroutine) create((I_2) obj, (b_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        o_2.b(obj);
        // The display metrics are read twice; the width and height come from separate reads.
        DeviceUtils.cachedValue = "(" + AppContext.getContextOrFallback().getResources().getDisplayMetrics().widthPixels + " x " + AppContext.getContextOrFallback().getResources().getDisplayMetrics().heightPixels + ')';
        DeviceUtils.recordedFlag = false;
        return Unit.INSTANCE;
    }

    public ResolutionRecordCoroutine(int i, b_2 continuation) {
        super(i, continuation);
    }
}
