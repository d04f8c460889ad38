package app.network2;

import com.jalvevio.extensions.safenet.AdblockExtensionView$FetchCallback;
import com.jalvevio.model.AdsFreeRulesFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import K8.I_2;
import m8.o_2;
import q8.b_2;
import r8.a_2;
import s8.e_2;
import s8.i_2;

/**
 * Coroutine that hands the rules file and callback to the shared downloader; it completes without
 * suspending.
 */
@e_2(c = "com.jalvevio.utils.DBFetcher$fetch$2", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class DbFetchCoroutine extends i_2 implements Function2 {
    public final AdblockExtensionView$FetchCallback $callback;
    public final AdsFreeRulesFile $rulesFile;

    public DbFetchCoroutine(AdsFreeRulesFile adsFreeRulesFile, AdblockExtensionView$FetchCallback fetchCallback, b_2 continuation) {
        super(2, continuation);
        this.$rulesFile = adsFreeRulesFile;
        this.$callback = fetchCallback;
    }

    @Override
    public final b_2 create(Object obj, b_2 continuation) {
        // Each resume gets a fresh instance that carries the same captured file and callback.
        return new DbFetchCoroutine(this.$rulesFile, this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DbFetchCoroutine) create((I_2) obj, (b_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        o_2.b(obj);
        // The callback is cast to HttpConnector, so any other callback type fails here with
        // ClassCastException.
        HttpConnector httpConnector = (HttpConnector) this.$callback;
        AdsFreeRulesFile adsFreeRulesFile = (AdsFreeRulesFile) this.$rulesFile;
        AdblockDownloader.execDownload(adsFreeRulesFile, httpConnector);
        return Unit.INSTANCE;
    }
}
