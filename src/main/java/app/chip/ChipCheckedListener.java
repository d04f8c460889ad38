/*
 * Passes each checked-state change, with the same button and state, to the listener stored in the
 * chip's F field. When F is null, it does nothing.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Forwards checked-state changes to the chip's own listener, if one is set.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // F is read on every event rather than cached, so a listener that is set or cleared after
        // construction takes effect.
        CompoundButton.OnCheckedChangeListener oldListener = chip.F;
        if (oldListener != null) {
            oldListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
