/*
 * Callable whose type 0 stores one heartbeat for HeartBeatController. Other types return the
 * length of the array that their target's a() yields.
 */
package app.device;

import io.sentry.M1_2;

import java.util.concurrent.Callable;

public final class HeartBeatFlushTask implements Callable {

    public final int type;
    public final Object target;

    public HeartBeatFlushTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.type) {
            case 0:
                HeartBeatController heartBeatController = (HeartBeatController) this.target;
                // Takes the same lock as HeartBeatEncoder, then records the current epoch
                // milliseconds together with the value of infoProvider.get().a().
                synchronized (heartBeatController) {
                    ((EventStore) heartBeatController.storageProvider.get()).storeHeartBeat(System.currentTimeMillis(), heartBeatController.infoProvider.get().a());
                    return null;
                }
            default:
                return Integer.valueOf(((M1_2.a_2) this.target).a().length);
        }
    }
}
