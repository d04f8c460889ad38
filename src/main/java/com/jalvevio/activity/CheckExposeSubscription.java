/*
 * Decides whether the main activity may show the subscription page again. invokeSuspend reads the
 * stored config and a JSON exposure record kept in MMKV under "subscription_expose_record". It
 * stops if the exposure switch is off or the last exposure fell on today's calendar day. Otherwise
 * it hands the record, config, activity and scope to SubscriptionExposeCheck. Below the limit of
 * times it runs that check directly; at or past the limit it runs it only once the configured
 * interval has passed, resetting the count first. ShowSubscriptionPageAction is a separate
 * coroutine body that opens SubscriptionActivity for the activity it holds.
 */
package com.jalvevio.activity;

import config.ConfigSerializer;

import app.model.ExposeRecord;

import app.boost.core2.BoostTaskFactory;

import app.multipath.ui.SubscriptionExposeCheck;

import app.network2.AppPreferences;

import app.ui.text.JsonUtils2;

import com.sybetro.utils.gson.JsonUtils;

import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.ConfigSwitches;
import com.jalvevio.network.response.SubscriptionConfig;

import java.util.Calendar;
import java.util.Date;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.activity.MainActivity$checkExposeSubscription$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class CheckExposeSubscription extends SuspendLambda implements Function2<Object, Object, Object> {
    // Coroutine scope received by create; invokeSuspend casts it to CoroutineScope and passes it
    // to SubscriptionExposeCheck.
    public Object scope;
    public final MainActivity mainActivity;


    @DebugMetadata(c = "com.jalvevio.activity.MainActivity$checkExposeSubscription$1$checkTimes$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
    public static final class ShowSubscriptionPageAction extends SuspendLambda implements Function2<Object, Object, Object> {
        public final MainActivity $activity;

        public ShowSubscriptionPageAction(MainActivity mainActivity, Continuation<? super ShowSubscriptionPageAction> continuation) {
            super(2, (Continuation) continuation);
            this.$activity = mainActivity;
        }

        @Override // kotlin.jvm.functions.Function2
        public final Object invoke(Object obj, Object continuation) {
            return ((ShowSubscriptionPageAction) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ShowSubscriptionPageAction(this.$activity, (Continuation) continuation);
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Object invokeSuspend(Object obj) {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Opens the subscription page through its launcher with fixed arguments. The body
            // never suspends, so it completes on its first run.
            SubscriptionActivity.SubscriptionLauncher.launch(this.$activity, 241, null, false);
            return Unit.INSTANCE;
        }
    }

    public CheckExposeSubscription(MainActivity mainActivity, Continuation<? super CheckExposeSubscription> continuation) {
        super(2, (Continuation) continuation);
        this.mainActivity = mainActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        CheckExposeSubscription checkExposeSubscription = new CheckExposeSubscription(this.mainActivity, (Continuation) continuation);
        checkExposeSubscription.scope = obj;
        return (Continuation<Unit>) (Continuation) checkExposeSubscription;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        // Each invocation builds a fresh instance through create, which captures the scope, then
        // runs the body with Unit as the resumed value.
        return ((CheckExposeSubscription) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ConfigResponse config = AppPreferences.getConfig();
        ConfigSwitches configSwitches;
        // A missing config or missing switches does not stop the check. Only switches that are
        // present with exposure disabled return early.
        if (config != null && (configSwitches = config.getSwitches()) != null && !configSwitches.getExposeSubscriptionEnable()) {
            return Unit.INSTANCE;
        }
        SubscriptionConfig subscriptionConfig;
        // Without a subscription section, a default SubscriptionConfig supplies the limit and
        // interval used below.
        if (config == null || (subscriptionConfig = config.getSubscription()) == null) {
            subscriptionConfig = new SubscriptionConfig();
        }
        ExposeRecord exposeRecord = JsonUtils2.fromJson(new ConfigSerializer(), AppPreferences.getMmkv().getString("subscription_expose_record", ""), ExposeRecord.class);
        // When fromJson yields null, a new ExposeRecord stands in, so the reads below never see
        // null.
        if (exposeRecord == null) {
            exposeRecord = new ExposeRecord();
        }
        BoostTaskFactory.logDebug("check expose subscription page, record-->[times: " + exposeRecord.getTimes() + ", last_expose_time\uff1a" + exposeRecord.getLastExposeTime() + "],  config-->[limit_times: " + subscriptionConfig.getExposeLimitTimes() + ", expose_interval_second: " + subscriptionConfig.getExposeInterval() + "]");
        long lastExposeTime = exposeRecord.getLastExposeTime();
        // Calendar fields 1 and 6 are YEAR and DAY_OF_YEAR, so the test below matches the same
        // calendar day in the default time zone, not the last 24 hours. An exposure at 23:50 does
        // not block one at 00:10 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(lastExposeTime));
        // Already exposed today
        if (calendar2.get(1) == calendar.get(1) && calendar2.get(6) == calendar.get(6)) {
            return Unit.INSTANCE;
        }
        SubscriptionExposeCheck subscriptionExposeCheck = new SubscriptionExposeCheck(exposeRecord, subscriptionConfig, this.mainActivity, coroutineScope);
        // Example: limit 3, interval 172800 seconds. With times 2 the check runs at once. With
        // times 3 and the last exposure yesterday, 172800 * 1000 ms has not passed, so nothing
        // happens. With the last exposure three days ago, times resets to 0 and the check runs.
        if (exposeRecord.getTimes() < subscriptionConfig.getExposeLimitTimes()) {
            subscriptionExposeCheck.invoke();
        } else if (exposeRecord.getLastExposeTime() + (subscriptionConfig.getExposeInterval() * 1000) < System.currentTimeMillis()) {
            exposeRecord.setTimes(0);
            subscriptionExposeCheck.invoke();
        }
        return Unit.INSTANCE;
    }
}
