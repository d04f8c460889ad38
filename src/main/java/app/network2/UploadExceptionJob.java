/*
 * Coroutine body that sends one captured Throwable to Sentry through Sentry.captureException.
 * create rebuilds the job with the caller's continuation, and invoke runs its body immediately
 * without suspending.
 */
package app.network2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.jalvevio.utils.SentryUtils$uploadCatchedException$1",
        f = "SentryUtils.kt",
        l = {},
        m = "invokeSuspend"
)
public final class UploadExceptionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Throwable exception;

    public UploadExceptionJob(Throwable exception) {
        // Passes a null completion, so the job gets a continuation only when a coroutine builder
        // calls create.
        this(exception, null);
    }

    public UploadExceptionJob(Throwable exception, Continuation<? super UploadExceptionJob> completion) {
        super(2, (Continuation) completion);
        this.exception = exception;
    }

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) (new UploadExceptionJob(this.exception, (Continuation) completion));
    }

    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before anything is sent, so the exception is uploaded
        // only on a normal start.
        ResultKt.throwOnFailure(result);
        io.sentry.Sentry.captureException(this.exception);
        return Unit.INSTANCE;
    }

    public final Object invoke(Object p1, Object p2) {
        return ((UploadExceptionJob)(Continuation)this.create((CoroutineScope) p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }
}
