/*
 * On each save, reads the holder's current request key and register index and returns them in a
 * new bundle.
 */
package galbevo;

import android.os.Bundle;

import app.bundle.BundleKt;
import app.lifecycle.SavedStateRegistry;

import kotlin.Pair;

/**
 * Saves the pending dialog request's key and register index into a bundle.
 */
public final class ResultBundleSource implements SavedStateRegistry.SavedStateProvider {

    public final DialogHolder request;

    public ResultBundleSource(DialogHolder request) {
        this.request = request;
    }

    @Override
    public Bundle saveState() {
        DialogHolder request = this.request;
        // A restoring reader must look up the values under "request_key" and "register_index".
        Pair pair = new Pair<>("request_key", request.getRequestKey());
        return BundleKt.bundleOf(pair, new Pair<>("register_index", request.getRegisterIndex()));
    }
}
