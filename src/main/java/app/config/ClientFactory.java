/*
 * Builds the client for an API without options. The options object is cast to NoOptions, which
 * throws for any other type, and a NetworkTask is created with the fixed value 119 and the given
 * listeners.
 */
package app.config;

import android.content.Context;
import android.os.Looper;

import app.api.ApiConnection;
import app.api.ApiSpec;
import app.settings.ClientSettings;

public final class ClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client createClient(Context context, Looper looper, ClientSettings callbacks, Object options, ApiConnection.Callbacks listener, ApiConnection.FailedListener failedListener) {
        ApiSpec.Options.NoOptions clientOptions = (ApiSpec.Options.NoOptions) options;
        return new NetworkTask(context, looper, 119, callbacks, listener, failedListener);
    }
}
