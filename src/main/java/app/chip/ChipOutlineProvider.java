package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.google.android.material.chip.Chip;

/**
 * {@link ViewOutlineProvider} that takes the outline from the chip's drawable, or hides it when there is none.
 */
public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public void getOutline(View view, @NonNull Outline outline) {
        // With no drawable the outline stays but is fully transparent, so the chip casts no
        // shadow.
        if (chip.w != null) {
            chip.w.getOutline(outline);
        } else {
            outline.setAlpha(0f);
        }
    }
}
