package app.net.api

import app.host.HostConfig
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.ConfigResponse

/**
 * Fetches the app config: GET /a/v1/config (switches, wiki, marquee, subscription, onelink config,
 * direct lists).
 */
internal class ConfigFetchRequest(
    listener: SessionCallback<ConfigResponse>
) : SignedRequest<ConfigResponse>(
    0,
    "https://" + HostConfig.currentHost.host + "/a/v1/config",
    null,
    null,
    listener,
    true
)
