package app.net.api

import app.host.HostConfig
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.AppRegionRestrictResponse

/**
 * Region check of the onboarding: GET /a/v1/region/restrict. The reply is
 * {external_payment_url, redeem_url, use_external_payment_directly, ...}, or code 11002 when the
 * region is restricted.
 */
internal class RegionCheckRequest(
    listener: SessionCallback<AppRegionRestrictResponse>
) : SignedRequest<AppRegionRestrictResponse>(
    0,
    "https://" + HostConfig.currentHost.host + "/a/v1/region/restrict",
    null,
    null,
    listener,
    true
)
