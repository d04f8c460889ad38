/*
 * Contract for a dialog registered via regist under a non-null key, whose requestKey may return
 * null, and which can be dismissed; the companion singleton holds no state.
 */
package galbevo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for a confirm dialog.
 */
public interface ConfirmDialog {

    @NotNull
    Companion companion = Companion.instance;

    void regist(@NotNull String requestKey);

    @Nullable String requestKey();

    void dismiss();

    // ── Companion ─────────────────────────────────────────────────────────────

    final class Companion {
        public static final ConfirmDialog.Companion instance = new ConfirmDialog.Companion();
    }
}
