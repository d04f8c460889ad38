/*
 * An AppComponent whose i() override always returns false.
 */
package app.measurement;

public final class DisabledFeature extends AppComponent {
    public DisabledFeature(MeasurementApp facade) {
        super(facade);
    }

    @Override
    public final boolean i() {
        return false;
    }
}
