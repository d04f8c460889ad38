package app.network2;

public final class EventBusDispatchTask implements Runnable {
    @Override
    public final void run() {
        // Posts this task itself as the event.
        R9.b_2.b().e(this);
    }
}
