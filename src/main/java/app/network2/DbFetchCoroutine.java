/*
 * Coroutine body that starts an adblock rules download from inside a coroutine scope without ever
 * suspending. It holds the rules file and status listener captured at construction. create copies
 * them into a fresh instance for each continuation, and invoke builds that instance and runs
 * invokeSuspend with Unit. That method passes both values to AdblockDownloader.execDownload and
 * returns Unit.
 */
package app.network2;

import com.jalvevio.model.AdsFreeRulesFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.jalvevio.utils.DBFetcher$fetch$2", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class DbFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StatusListener $callback;
    public final AdsFreeRulesFile $rulesFile;

    public DbFetchCoroutine(AdsFreeRulesFile adsFreeRulesFile, StatusListener fetchCallback, Continuation continuation) {
        super(2, continuation);
        this.$rulesFile = adsFreeRulesFile;
        this.$callback = fetchCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DbFetchCoroutine(this.$rulesFile, this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DbFetchCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure delivered as the resume value before a download is started.
        ResultKt.throwOnFailure(obj);
        StatusListener httpConnector = this.$callback;
        AdsFreeRulesFile adsFreeRulesFile = (AdsFreeRulesFile) this.$rulesFile;
        // Only starts the work; the listener hears the outcome later, from finishDownload.
        AdblockDownloader.execDownload(adsFreeRulesFile, httpConnector);
        return Unit.INSTANCE;
    }
}
