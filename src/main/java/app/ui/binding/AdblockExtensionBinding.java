package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/** Binding for layout/adblock_card_layout, merged into AdblockExtensionView (which builds it). */
public final class AdblockExtensionBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final TextView blockCountView;
    @NonNull public final TextView adblockExtensionDescInactive;
    @NonNull public final TextView adblockExtensionDescLoading;
    @NonNull public final TextView adblockExtensionDiagnosisHeader;
    @NonNull public final ImageView loadingIndicator;
    @NonNull public final TextView unsupportedAppsView;
    @NonNull public final TextView hintView;
    @NonNull public final SwitchCompat adblockSwitch;
    @NonNull public final TextView trackerCountView;
    @NonNull public final TextView wikiLinkView;

    public AdblockExtensionBinding(@NonNull View rootView, @NonNull TextView blockCountView, @NonNull TextView adblockExtensionDescInactive, @NonNull TextView adblockExtensionDescLoading, @NonNull TextView adblockExtensionDiagnosisHeader, @NonNull ImageView loadingIndicator, @NonNull TextView unsupportedAppsView, @NonNull TextView hintView, @NonNull SwitchCompat adblockSwitch, @NonNull TextView trackerCountView, @NonNull TextView wikiLinkView) {
        this.rootView = rootView;
        this.blockCountView = blockCountView;
        this.adblockExtensionDescInactive = adblockExtensionDescInactive;
        this.adblockExtensionDescLoading = adblockExtensionDescLoading;
        this.adblockExtensionDiagnosisHeader = adblockExtensionDiagnosisHeader;
        this.loadingIndicator = loadingIndicator;
        this.unsupportedAppsView = unsupportedAppsView;
        this.hintView = hintView;
        this.adblockSwitch = adblockSwitch;
        this.trackerCountView = trackerCountView;
        this.wikiLinkView = wikiLinkView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
