/*
 * Each constructor fixes kind and what value and target hold, and run casts them back. The reset
 * job refreshes the service's active app list, deletes one app id's rows from a fixed set of
 * tables and logs the total. It then reinitializes the app when the zzr's E flag is set. The
 * consent job stores new DMA settings only when their source outranks the stored one, then pushes
 * consent to the service by one of two routes.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.android.gms.internal.measurement.v5_2;
import com.google.android.gms.internal.measurement.w5_2;
import com.google.android.gms.measurement.internal.zzr;

import java.util.ArrayList;
import java.util.Objects;

import checks.ArgumentChecks;
import eventbus.EventBus;
import eventbus.PendingPost;
import eventbus.PendingPostHolder;
import fonts.FontResources;
import text.TextHelper;

// kind 0 resets an app's stored analytics data, 1 stores DMA consent settings,
// 2 hands a loaded typeface to a font callback, any other value delivers a pending event.
public final class ResetTask implements Runnable {
    public final int kind;
    public final Object value;
    public final Object target;

    public ResetTask(ServiceRegistry service, zzr appInfo) {
        this.kind = 0;
        this.value = appInfo;
        Objects.requireNonNull(service);
        this.target = service;
    }

    public ResetTask(ServiceHolder consentService, PermissionResultCallback consent) {
        this.kind = 1;
        this.value = consent;
        Objects.requireNonNull(consentService);
        this.target = consentService;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch(this.kind) {
            case 0: {
                ServiceRegistry registry = (ServiceRegistry)this.target;
                registry.service.ensureReady();
                EventDispatchService eventService = registry.service;
                // activeApps becomes a fresh list holding pendingApps' items, so adding to one
                // list later does not change the other. With pendingApps null, the current list is
                // kept.
                if(eventService.pendingApps != null) {
                    eventService.activeApps = new ArrayList();
                    eventService.activeApps.addAll(eventService.pendingApps);
                }
                BuildSelectionContinuation holder = eventService.holder;
                EventDispatchService.checkInitialized(holder);
                AppPrefs appPrefs = holder.appPrefs;
                zzr appInfo = (zzr)this.value;
                String appId = appInfo.d;
                String[] selectionArgs = new String[]{appId};
                // Empty or null ids are checked before any delete runs.
                ArgumentChecks.checkNotEmpty(appId);
                ArgumentChecks.checkNotNull(appId);
                holder.checkWorkerThread();
                holder.checkInitialized();
                try {
                    SQLiteDatabase database = holder.getDatabase();
                    // Each delete returns its own row count, and the sum is the total that gets
                    // logged. For example, 1 apps row plus 40 events rows and nothing else gives
                    // 41.
                    int affectedRowCount = database.delete("apps", "app_id=?", selectionArgs) + database.delete("events", "app_id=?", selectionArgs) + database.delete("events_snapshot", "app_id=?", selectionArgs) + database.delete("user_attributes", "app_id=?", selectionArgs) + database.delete("conditional_properties", "app_id=?", selectionArgs) + database.delete("raw_events", "app_id=?", selectionArgs) + database.delete("raw_events_metadata", "app_id=?", selectionArgs) + database.delete("queue", "app_id=?", selectionArgs) + database.delete("audience_filter_values", "app_id=?", selectionArgs) + database.delete("main_event_params", "app_id=?", selectionArgs) + database.delete("default_event_params", "app_id=?", selectionArgs) + database.delete("trigger_uris", "app_id=?", selectionArgs) + database.delete("upload_queue", "app_id=?", selectionArgs);
                    w5_2 flags = (w5_2)v5_2.e.d.d;
                    VpnStateHandler vpnStateHandler = appPrefs.vpnStateHandler;
                    // no_data_mode_events is cleared only when NO_DATA_MODE_FLAG is on, and its
                    // rows join the same total.
                    if(vpnStateHandler.isFlagEnabled(null, CopyUidListener.NO_DATA_MODE_FLAG)) {
                        affectedRowCount += database.delete("no_data_mode_events", "app_id=?", selectionArgs);
                    }
                    // A reset that removed nothing is not logged.
                    if(affectedRowCount > 0) {
                        Actions actions = appPrefs.logger;
                        AppPrefs.checkReady(actions);
                        actions.verboseLog.logWithTwoValues(appId, affectedRowCount, "Reset analytics data. app, records");
                    }
                }
                catch(SQLiteException exception) {
                    // An exception from one delete stops the remaining deletes in the sum. The app
                    // id is logged wrapped in a MessageHolder, and the method still goes on to the
                    // E check.
                    Actions actions = appPrefs.logger;
                    AppPrefs.checkReady(actions);
                    MessageHolder err = Actions.wrap(appId);
                    actions.errorLog.logWithTwoValues(err, exception, "Error resetting analytics data. appId, error");
                }
                // Runs whether or not the deletes succeeded.
                if(appInfo.E) {
                    eventService.reinitializeApp(appInfo);
                }
                return;
            }
            case 1: {
                ServiceHolder appService = (ServiceHolder)this.target;
                AppPrefs appPrefs = appService.appPrefs;
                ConsentStorage storage = appPrefs.consentStorage;
                AppPrefs.checkInitialized(storage);
                storage.checkWorkerThread();
                storage.checkWorkerThread();
                // The stored settings are parsed from dma_consent_settings; a missing key passes
                // null to fromString.
                PermissionResultCallback storedSettings = PermissionResultCallback.fromString(storage.getPreferences().getString("dma_consent_settings", null));
                PermissionResultCallback dmaSettings = (PermissionResultCallback)this.value;
                int storedPrecedence = storedSettings.precedence;
                int proposedPrecedence = dmaSettings.precedence;
                // When hasPrecedence is false, the proposed settings are only logged at debug
                // level, and nothing is stored or sent.
                boolean takesPrecedence = CharMapper.hasPrecedence(proposedPrecedence, storedPrecedence);
                Actions actions = appPrefs.logger;
                if(takesPrecedence) {
                    SharedPreferences.Editor editor = storage.getPreferences().edit();
                    editor.putString("dma_consent_settings", dmaSettings.settings);
                    // apply writes asynchronously, so the push to the service below can start
                    // before the value reaches disk.
                    editor.apply();
                    AppPrefs.checkReady(actions);
                    actions.verboseLog.logWithValue(dmaSettings, "Setting DMA consent(FE)");
                    AppPrefs servicePrefs = appService.appPrefs;
                    // If the manager can take consent directly, a DispatchTask(0) runs on the
                    // service. Otherwise app info from getAppInfo(false) is sent through
                    // ConsentDispatchRunnable, but only when canSendAppInfo allows it.
                    if(servicePrefs.getConsentManager().canSendConsentDirectly()) {
                        ConsentManager consentManager = servicePrefs.getConsentManager();
                        consentManager.checkWorkerThread();
                        consentManager.checkInitialized();
                        consentManager.runOnService(new DispatchTask(0, consentManager));
                    }
                    else {
                        ConsentManager consentManager = servicePrefs.getConsentManager();
                        consentManager.checkWorkerThread();
                        consentManager.checkInitialized();
                        if(consentManager.canSendAppInfo()) {
                            zzr info = consentManager.getAppInfo(false);
                            consentManager.runOnService(new ConsentDispatchRunnable(consentManager, info));
                        }
                    }
                }
                else {
                    AppPrefs.checkReady(actions);
                    Integer proposedSource = proposedPrecedence;
                    actions.debugLog.logWithValue(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 2: {
                FontResources.FontCallback fontCallback = ((TextHelper.FontCallbackHolder)this.value).fontCallback;
                // If the holder has no fontCallback, the typeface is dropped without a callback.
                if(fontCallback != null) {
                    fontCallback.onFontLoaded(((android.graphics.Typeface)this.target));
                }
                return;
            }
            default: {
                // Each run polls one post; with none available, the task throws
                // IllegalStateException instead of doing nothing.
                PendingPost pendingPost = ((PendingPostHolder)this.value).poll();
                if(pendingPost == null) {
                    throw new IllegalStateException("No pending post available");
                }
                ((EventBus)this.target).invokeSubscriber(pendingPost);
                return;
            }
        }
    }

    /**
     * Sets kind 2, with the holder as value and the typeface as target, matching the casts in case
     * 2.
     */
    public ResetTask(TextHelper.FontCallbackHolder holder, android.graphics.Typeface typeface) {
        this.kind = 2;
        this.value = holder;
        this.target = typeface;
    }

    /**
     * Kind 3 falls to the default branch; value gets a new PendingPostHolder belonging to this
     * task.
     */
    public ResetTask(EventBus eventBus) {
        this.kind = 3;
        this.target = eventBus;
        this.value = new PendingPostHolder();
    }
}
