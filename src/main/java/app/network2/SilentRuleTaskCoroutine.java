/*
 * Coroutine body that starts downloading a changed rules file through
 * AdblockDownloader.execDownload without suspending. It holds the file and listener captured at
 * construction; create copies them into a fresh instance for each continuation, and invoke runs it
 * with Unit. If a download is already running, execDownload still installs this listener and
 * restarts the timeout. This listener then receives the running download's result rather than one
 * for this file.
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

@DebugMetadata(c = "com.jalvevio.utils.DBFetcher$onRuleFileChange$silentTask$1$1$1", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class SilentRuleTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StatusListener $listener;
    public final AdsFreeRulesFile $newRulesFile;

    public SilentRuleTaskCoroutine(AdsFreeRulesFile adsFreeRulesFile, StatusListener ruleChangeCallback, Continuation continuation) {
        super(2, continuation);
        this.$newRulesFile = adsFreeRulesFile;
        this.$listener = ruleChangeCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SilentRuleTaskCoroutine(this.$newRulesFile, this.$listener, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SilentRuleTaskCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure passed in as the resume value before the download is requested.
        ResultKt.throwOnFailure(obj);
        StatusListener httpConnector = this.$listener;
        AdsFreeRulesFile adsFreeRulesFile = (AdsFreeRulesFile) this.$newRulesFile;
        AdblockDownloader.execDownload(adsFreeRulesFile, httpConnector);
        return Unit.INSTANCE;
    }
}
