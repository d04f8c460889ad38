package app.net.api

import app.host.HostConfig
import app.network.SessionCallback
import app.network.SignedRequest
import com.jalvevio.network.response.AuthResponse

/**
 * Asks the main backend for a new session: POST /a/v1/auth; the reply carries the session id as
 * {sid}.
 */
internal class AuthRequest(
    listener: SessionCallback<AuthResponse>
) : SignedRequest<AuthResponse>(
    1,
    "https://" + HostConfig.currentHost.host + "/a/v1/auth",
    null,
    null,
    listener,
    true
)
