/*
 * Lazily created singleton that owns a lock object. Its constructor builds a Handler on the main
 * looper whose callback handles only messages with what 0, taking a PendingTask from message.obj
 * under that lock. drain synchronizes on the same lock and returns at once.
 */
package ui.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class MainThreadDispatcher {

    @NonNull
    public final Object lock = new Object();

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static MainThreadDispatcher instance;

    /**
     * Retrieves the singleton instance of the dispatcher, creating it on first use.
     */
    public static MainThreadDispatcher getInstance()
    {
        if(instance == null)
        {
            instance = new MainThreadDispatcher();
        }

        return instance;
    }

    public MainThreadDispatcher(){
         new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(@NonNull Message message) {
                // Returning false lets the Handler fall through to its own handleMessage for any
                // message code other than 0.
                if (message.what != 0) {
                    return false;
                }
                final MainThreadDispatcher dispatcher = MainThreadDispatcher.this;
                PendingTask task = (PendingTask) message.obj;
                synchronized (dispatcher.lock)
                {
                    if (task == null || task == null) {
                        task.getClass();
                        throw null;
                    }
                }
                return true;
            }
        });
    }

    public final void drain() {
        // Acquiring the lock waits until any thread inside the message callback's synchronized
        // block has left it.
        synchronized (this.lock) {
            return;
        }
    }

    /**
     * Type of the objects carried in message.obj; it declares no members.
     */
    public static final class PendingTask{

    }
}
