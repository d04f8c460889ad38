/*
 * Runnable that, for kind 0, asks the remote boost process whether it is ready. If it is not ready
 * and the app state is not BOOSTED, the session's listener is failed with START_VPN_PROCESS_ERROR.
 * Any other kind returns at once without doing anything.
 */
package app.boost2;

import android.os.RemoteException;

import com.sybetro.process.IBoostProcessManager;
import com.sybetro.process.ProcessController;

import app.config2.ResultCode;
import app.feedback.Logger;
import result.BaseError;

/**
 * Kind 0 (the only one) handles a boost process start timeout with a BoostSession payload.
 */
public final class BoostTask implements Runnable {
    public final int kind;
    public final Object payload;

    public BoostTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                ProcessController controller = ProcessController.Instance.get();
                boolean bl = false;
                try {
                    // A null manager or a RemoteException leaves bl false, so both count as not
                    // ready.
                    IBoostProcessManager mgr = controller.getBoostProcess();
                    if (mgr != null) {
                        bl = mgr.isReady();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    bl = false;
                }
                // The process did come up, it only took long to start
                if (bl) {
                    Logger.info("BOOST", "VPN process starts too long");
                    return;
                }
                // If the process is not ready but the state already reads BOOSTED, only a warning
                // is logged and the listener is never called.
                if (AppContext.INSTANCE.getState().getValue() == InitState.BOOSTED) {
                    Logger.warn("BOOST", "Boost state maybe error");
                } else {
                    Logger.info("BOOST", "VPN process not in boosting. maybe killed.");
                    // The payload must be a BoostSession here, or this cast throws
                    // ClassCastException.
                    BoostSession session = (BoostSession) payload;
                    Logger.error("BOOST", "Boost process start timeout");
                    BaseError err = new BaseError(ResultCode.START_VPN_PROCESS_ERROR, "Boost process start timeout");
                    session.listener.onResult(err);
                }
                return;
            }
            default:
                return;
        }
    }

}
