/*
 * Stores one formatted log message in a persisted single-entry sample. It first caches the
 * logger's process type ('C' for the main process, 'c' otherwise) and version. The entry is built
 * as "2", the level character, the process type, the version, a colon and the message, then cut to
 * 1024 chars. The SampledLogStore keeps one entry plus a count, and replaces the kept entry at
 * random so that each message has about the same chance of being the one kept.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Objects;

import processinfo.ProcessUtils;

public final class LogEntryTask implements Runnable {
    public final int kind;
    public final String tag;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Actions logger;

    public LogEntryTask(Actions logger, int kind, String tag, Object first, Object second, Object third) {
        this.kind = kind;
        this.tag = tag;
        this.first = first;
        this.second = second;
        this.third = third;
        Objects.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public final void run() {
        Actions actions = this.logger;
        ConsentStorage consentStorage = actions.appPrefs.consentStorage;
        AppPrefs.checkInitialized(consentStorage);
        // If storage is not yet initialized, the entry is dropped and only a note is printed to
        // logcat.
        if(consentStorage.initialized) {
            // '\0' means the process type is not yet known; it is worked out once and cached on
            // the logger.
            if(actions.processType == '\0') {
                VpnStateHandler vpnStateHandler = actions.appPrefs.vpnStateHandler;
                // Double-checked under the handler's lock, so only one thread computes
                // isMainProcess, and the outer check avoids locking once the value is set.
                if(vpnStateHandler.isMainProcess == null) {
                    synchronized(vpnStateHandler) {
                        if(vpnStateHandler.isMainProcess == null) {
                            AppPrefs appPrefs = vpnStateHandler.appPrefs;
                            ApplicationInfo applicationInfo = appPrefs.context.getApplicationInfo();
                            String currentProcessName = ProcessUtils.getProcessName();
                            if(applicationInfo != null) {
                                String processName = applicationInfo.processName;
                                // The process counts as main when the application's processName
                                // equals the current process name; a null processName counts as
                                // not main.
                                vpnStateHandler.isMainProcess = processName != null && processName.equals(currentProcessName);
                            }
                            // The value is still null only when getApplicationInfo returned null;
                            // the process is then assumed to be main and an error is logged.
                            if(vpnStateHandler.isMainProcess == null) {
                                vpnStateHandler.isMainProcess = Boolean.TRUE;
                                Actions processActions = appPrefs.logger;
                                AppPrefs.checkReady(processActions);
                                processActions.errorLog.log("My process not in the list of running processes");
                            }
                        }
                    }
                }
                if(vpnStateHandler.isMainProcess.booleanValue()) {
                    actions.processType = 'C';
                }
                else {
                    actions.processType = 'c';
                }
            }
            // A negative version means it has not been loaded yet; after loadVersion the fixed
            // value is cached on the logger.
            if(actions.version < 0L) {
                actions.appPrefs.vpnStateHandler.loadVersion();
                actions.version = 133005L;
            }
            int level = this.kind;
            char processType = actions.processType;
            long version = actions.version;
            String format = this.tag;
            // The level indexes this string; for example, level 6 picks 'E' and level 2 picks 'V'.
            char levelChar = "01VDIWEA?".charAt(level);
            String message = Actions.formatMessage(true, format, this.first, this.second, this.third);
            // Sized for the prefix plus the message. For example, 'E', 'C' and version 133005 give
            // 1+1+1+6+1 = 10 chars of prefix.
            int prefixLength = String.valueOf(levelChar).length() + 1 + String.valueOf(processType).length() + String.valueOf(version).length() + 1;
            String entry = new StringBuilder(prefixLength + message.length()).append("2").append(levelChar).append(processType).append(version).append(":").append(message).toString();
            if(entry.length() > 1024) {
                entry = entry.substring(0, 1024);
            }
            SampledLogStore sampledLogStore = consentStorage.sampledLogStore;
            if(sampledLogStore != null) {
                ConsentStorage storage = sampledLogStore.storage;
                storage.checkWorkerThread();
                // A stored start of 0 makes initStart run before anything is counted.
                if(sampledLogStore.storage.getPreferences().getLong(sampledLogStore.startKey, 0L) == 0L) {
                    sampledLogStore.initStart();
                }
                if(entry == null) {
                    entry = "";
                }
                SharedPreferences preferences = storage.getPreferences();
                String countKey = sampledLogStore.countKey;
                long count = preferences.getLong(countKey, 0L);
                String valueKey = sampledLogStore.valueKey;
                // With a count of 0 or no count stored, the entry is always kept and the count
                // becomes 1.
                if(count <= 0L) {
                    SharedPreferences.Editor firstEditor = storage.getPreferences().edit();
                    firstEditor.putString(valueKey, entry);
                    firstEditor.putLong(countKey, 1L);
                    firstEditor.apply();
                    return;
                }
                ConditionalPropertyUtil conditionalPropertyUtil = storage.appPrefs.conditionalPropertyUtil;
                AppPrefs.checkInitialized(conditionalPropertyUtil);
                // Keeps the new entry with a probability of about 1 / (count + 1).
                long random = conditionalPropertyUtil.getRandom().nextLong() & 0x7fffffffffffffffL;
                long newCount = count + 1L;
                // For example, with count 3, newCount is 4 and threshold is Long.MAX_VALUE/4, so a
                // non-negative random below it keeps the entry about one time in four.
                long threshold = Long.MAX_VALUE / newCount;
                SharedPreferences.Editor editor = storage.getPreferences().edit();
                if(random < threshold) {
                    editor.putString(valueKey, entry);
                }
                // The count grows even when the entry is not kept, so the chance of replacing it
                // keeps falling.
                editor.putLong(countKey, newCount);
                editor.apply();
            }
            return;
        }
        Log.println(6, actions.getTag(), "Persisted config not initialized. Not logging error/warn");
    }
}
