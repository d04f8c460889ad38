/*
 * Decides from stored flags whether the app-mode intro dialog may be shown.
 */
package app.network2;

import com.jalvevio.dialog.ConfirmDialogFragment;

import galbevo.DialogHolder;

public final class IntroDialogHelper {

    public DialogHolder<ConfirmDialogFragment> dialogEvent;

    // 首次打开后 2天内有效
    public static boolean shouldShowAppModeDialog() {
        long timestamp = MmkvStore.get("safeshell_ui_group").getLong("first_open_time", 0L);
        // Expired when no first-open time is stored or more than 48 hours (172,800,000 ms) have
        // passed; e.g. a first open 50 hours ago returns false.
        boolean expired = (timestamp == 0 || System.currentTimeMillis() - timestamp > 1000L * 60 * 60 * 48);
        // 本地是否已经弹框
        boolean exitDialog = MmkvStore.get("safeshell_ui_group").getBoolean("INTRO_APP_MODE_EXIT_DIALOG", false);
        if (expired || exitDialog) {
            return false;
        } else {
            // Otherwise the dialog shows only if the app-mode tab was never marked as shown.
            return !MmkvStore.get("safeshell_ui_group").getBoolean("showed_appmode_tab", false);
        }
    }
}
