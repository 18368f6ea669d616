// Stand-in for Sceneform's ExternalTexture (com.google.ar.sceneform.rendering, a renderer): a
// texture fed by a Surface, such as a media player's output.
package com.google.ar.sceneform.rendering;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class ExternalTexture {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    private final Surface surface = new Surface(surfaceTexture);

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }
}
