/*
 * Consent dialog callback that adds handling of named actions, given a context, to back-press
 * handling.
 */
package app.consent6;

import android.content.Context;

import net.consentmanager.sdk.common.callbacks.OnBackPressCallback;

import org.jetbrains.annotations.NotNull;

public interface ConsentDialogCallback extends OnBackPressCallback {
    void handleAction(@NotNull Context context, @NotNull String action);
}
