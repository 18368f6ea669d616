// Stand-in for Sceneform's PlaneRenderer (com.google.ar.sceneform.rendering, a renderer): draws the
// planes ARCore finds, when enabled.
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
