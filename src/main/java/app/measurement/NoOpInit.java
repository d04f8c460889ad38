/*
 * A DispatchServiceComponent whose k() override is empty, so calling it does nothing.
 */
package app.measurement;

public final class NoOpInit extends DispatchServiceComponent {
    public NoOpInit(EventDispatchService eventDispatchService) {
        super(eventDispatchService);
    }

    @Override
    public final void k() {
    }
}
