/*
 * Turns a numeric boost failure code into an error delivered to the current session's listener.
 * run finds the session through the holder's procedure reference and does nothing once that
 * reference is empty. The code is an index into the Code.Boost entries. Each recognised entry is
 * logged under BOOST with a readable prefix plus the detail, then sent to the listener as a
 * BaseError with the matching ResultCode. Any other entry is logged and passed to the session's
 * own reportError.
 */
package app.boost2;

import app.config2.ResultCode;

import com.sybetro.model.Code;

import app.feedback.Logger;

import result.BaseError;

public final class BoostErrorReporter implements Runnable {

    /**
     * Task whose procedure reference yields the BoostSession; it is read when run executes, not at
     * construction.
     */
    public final BoostConnectTask holder;
    /**
     * Position of the failure in Code.Boost.getEntries(), so it must lie within that list's bounds
     * or the lookup throws.
     */
    public final int boostCode;
    public final String detail;

    public BoostErrorReporter(final BoostConnectTask holder, final int boostCode, final String detail) {
        super();
        this.holder = holder;
        this.boostCode = boostCode;
        this.detail = detail;
    }

    @Override
    public void run() {
        // A cleared reference means the session is gone, so the error is dropped rather than
        // reported.
        BoostSession session = (BoostSession) this.holder.procedure.get();
        if (session == null) {
            return;
        }
        Code.Boost code = (Code.Boost) Code.Boost.getEntries().get(this.boostCode);
        String detail = this.detail;
        BoostResultHandler delegate = session.listener;

        // Each branch pairs one Code.Boost entry with the ResultCode of the same meaning; a new
        // entry needs its own branch or it falls to the generic path below.
        if (code == Code.Boost.PARAMS_ERROR) {
            String msg = "Boost config invalid: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.BOOST_CONFIG_INVALID, msg));
        } else if (code == Code.Boost.DIVIDER_ERROR) {
            String msg = "Divider error: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.DIVIDER_ERROR, msg));
        } else if (code == Code.Boost.START_VPN_SERVICE_FAILED) {
            String msg = "start vpn service failed: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.START_VPN_SERVICE_FAILED, msg));
        } else if (code == Code.Boost.MIUI_ERROR) {
            String msg = "vpn module loss: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.MIUI_ERROR, msg));
        }
        else if (code == Code.Boost.VPN_ESTABLISH_ERROR) {
            String msg = "vpn establish failed: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.VPN_ESTABLISH_ERROR, msg));
        }
        else if (code == Code.Boost.LOGIN_SESSION_ERROR) {
            String msg = "session error: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.LOGIN_SESSION_ERROR, msg));
        }
        else if (code == Code.Boost.LOGIN_SPROXY_OVERLOAD) {
            String msg = "server overload: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.LOGIN_SPROXY_OVERLOAD, msg));
        }
        else if (code == Code.Boost.MAIN_LINK_TLS_LOGIN_FAILED) {
            String msg = "MainLink tls login failed: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.MAIN_LINK_TLS_LOGIN_FAILED, msg));
        }
        else if (code == Code.Boost.LIMIT_STATUS_ACCOUNT_REVOKED) {
            String msg = "MainLink account revoked: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.MAIN_LINK_ACCOUNT_REVOKED, msg));
        }
        else if (code == Code.Boost.LIMIT_STATUS_VIP_REQUIRED) {
            String msg = "MainLink vip required: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.MAIN_LINK_VIP_REQUIRED, msg));
        }
        else if (code == Code.Boost.MAIN_LINK_OTHER_ERROR) {
            String msg = "MainLink other error: " + detail;
            Logger.error("BOOST", msg);
            delegate.onResult(new BaseError(ResultCode.MAIN_LINK_OTHER_ERROR, msg));
        }
        else {
            // Unmatched codes skip the listener and go through the session's reportError with only
            // the detail text.
            Logger.error("BOOST", "boost failed: code = " + code + ", message = " + detail);
            session.reportError(detail);
        }
    }
}
