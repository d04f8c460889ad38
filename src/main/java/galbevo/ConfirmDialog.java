package galbevo;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for a confirm dialog.
 */
public interface ConfirmDialog {

    /**
     * Interface fields are implicitly public static final; this is the single Companion instance.
     */
    @NotNull
    Companion companion = Companion.instance;

    void onResult(@NotNull String result);

    @NotNull String requestKey();

    void dismiss();

    // ── Companion ─────────────────────────────────────────────────────────────

    final class Companion {
        public static final ConfirmDialog.Companion instance = new ConfirmDialog.Companion();
    }
}
