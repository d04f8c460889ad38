package com.jalvevio;

import android.graphics.RecordingCanvas;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRecordingCanvas;

/**
 * Test host, for every test (robolectric.properties): with windows shown, views draw into recording canvases.
 * Robolectric's legacy graphics give each one the same unregistered native id, so a view that saves or clips the
 * canvas fails unless some other canvas happens to hold that id. Here each recording canvas gets a native half of its
 * own, and a drawn one is not pooled past the test (Robolectric forgets native halves between tests).
 */
@Implements(RecordingCanvas.class)
public class ShadowUnpooledRecordingCanvas extends ShadowRecordingCanvas {
    /**
     * Each display-list canvas gets a raster native half of its own. The node and size are
     * ignored, so no two canvases share an id.
     */
    @Implementation
    protected static long nCreateDisplayListCanvas(long node, int width, int height) {
        return nInitRaster(0L);
    }

    /**
     * Does nothing, so a drawn canvas is never pooled and reused by a later test whose native
     * halves were forgotten.
     */
    @Implementation
    protected void recycle() {}
}
