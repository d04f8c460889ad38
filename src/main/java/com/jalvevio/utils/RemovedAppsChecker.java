/*
 * Runs as a coroutine body that checks each package name queued in AppManager.pendingPackages
 * against AppManager.packageManager. It collects the names the package manager cannot find, passes
 * that one list to every registered AppManager callback through onRemoved, and then clears the
 * pending list. All of its data comes from state shared on AppManager.
 */
package com.jalvevio.utils;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.feedback.Logger;

@DebugMetadata(c = "com.jalvevio.utils.AppManager$onStart$1", f = "AppManager.kt", l = {}, m = "invokeSuspend")
public final class RemovedAppsChecker extends SuspendLambda implements Function2<Object, Object, Object>
{
    @Override
    public final Continuation<Unit> create(Object p1, Continuation<?> completion)
    {
        // The scope argument p1 is ignored, and each call builds a fresh instance bound to the
        // given continuation.
        return (Continuation<Unit>) (Continuation) new RemovedAppsChecker(2, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2)
    {
        // Builds a fresh instance for the given continuation and runs its body straight away with
        // Unit as the resume value.
        return ((RemovedAppsChecker) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1)
    {
        CoroutineSingletons coroutinessingletons;
        coroutinessingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with a failed result.
        ResultKt.throwOnFailure(p1);
        // Only packages the package manager no longer knows are reported as removed
        ArrayList<String> arrayList1 = new ArrayList<>();
        // For example, if pending holds [a, b] and only b is still installed, every callback gets
        // [a].
        for (String packageName : (ArrayList<String>) AppManager.pendingPackages.getValue()) {
            try {
                AppManager.packageManager.getPackageInfo(packageName, 0);
                Logger.INSTANCE.log("APK", ("AppManager detect app not really removed: " + packageName));
            }
            catch(PackageManager.NameNotFoundException packageManager$NameNotFoundException0) {
                packageManager$NameNotFoundException0.printStackTrace();
                arrayList1.add(packageName);
            }
        }
        // Callbacks are invoked even when the list is empty.
        Iterator iterator = AppManager.getCallbacks().iterator();
        while(iterator.hasNext()) {
            ((AppManager.AppInstallCallback) iterator.next()).onRemoved(arrayList1);
        }
        ((ArrayList) AppManager.pendingPackages.getValue()).clear();
        return Unit.INSTANCE;
    }

    // Not meant to be used; always throws.
    public RemovedAppsChecker()
    {
        super(0);
        throw null;
    }

    public RemovedAppsChecker(int arity, Continuation completion)
    {
        super(arity, completion);
    }
}
