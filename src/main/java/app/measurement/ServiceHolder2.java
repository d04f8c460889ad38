package app.measurement;

public class ServiceHolder2 extends ActionDispatcherBase {

    public final EventDispatchService service;

    public ServiceHolder2(EventDispatchService service) {
        super(service.I, 1);
        this.service = service;
    }
}
