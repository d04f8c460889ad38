/*
 * Supplies a rounded-rectangle outline that covers the whole view, with the corner radius taken
 * from the CustomClipLinearLayout and limited by the view's size.
 */
package app.ui.callbacks;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.jalvevio.widget.CustomClipLinearLayout;

public final class LinearOutlineProvider extends ViewOutlineProvider {
    public final CustomClipLinearLayout container;

    public LinearOutlineProvider(CustomClipLinearLayout container) {
        this.container = container;
    }

    @Override // android.view.ViewOutlineProvider
    public void getOutline(View view, Outline outline) {
        if (view != null) {
            // The corner radius is capped at half of the smaller side.
            float halfSize = Math.min(view.getHeight() / 2.0f, view.getWidth() / 2.0f);
            // Example: a 100×40 view with radius 30 gives a halfSize of 20, so the outline uses
            // 20.
            float radius = this.container.getCornerRadius();
            if (halfSize < radius) {
                radius = halfSize;
            }
            // A null view or a null outline leaves the outline unset.
            if (outline != null) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        }
    }
}
