package app.network2;

import com.jalvevio.extensions.safenet.AdblockExtensionView$RuleChangeCallback;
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
 * Coroutine run on a rule file change; it starts the same download path as a normal fetch.
 */
@e_2(c = "com.jalvevio.utils.DBFetcher$onRuleFileChange$silentTask$1$1$1", f = "DBFetcher.kt", l = {}, m = "invokeSuspend")
public final class SilentRuleTaskCoroutine extends i_2 implements Function2 {
    public final AdblockExtensionView$RuleChangeCallback $listener;
    public final AdsFreeRulesFile $newRulesFile;

    public SilentRuleTaskCoroutine(AdsFreeRulesFile adsFreeRulesFile, AdblockExtensionView$RuleChangeCallback ruleChangeCallback, b_2 continuation) {
        super(2, continuation);
        this.$newRulesFile = adsFreeRulesFile;
        this.$listener = ruleChangeCallback;
    }

    @Override
    public final b_2 create(Object obj, b_2 continuation) {
        return new SilentRuleTaskCoroutine(this.$newRulesFile, this.$listener, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SilentRuleTaskCoroutine) create((I_2) obj, (b_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        o_2.b(obj);
        // The listener must also be an HttpConnector, or this cast throws.
        HttpConnector httpConnector = (HttpConnector) this.$listener;
        AdsFreeRulesFile adsFreeRulesFile = (AdsFreeRulesFile) this.$newRulesFile;
        AdblockDownloader.execDownload(adsFreeRulesFile, httpConnector);
        return Unit.INSTANCE;
    }
}
