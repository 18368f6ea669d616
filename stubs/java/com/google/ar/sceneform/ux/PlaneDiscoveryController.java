// Stand-in for Sceneform's PlaneDiscoveryController (com.google.ar.sceneform.ux, a renderer's UI):
// the "move your phone" hint shown while planes are searched for.
package com.google.ar.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    private View instructionView;

    public void hide() {
        if (instructionView != null) instructionView.setVisibility(View.GONE);
    }

    public void setInstructionView(View view) {
        instructionView = view;
    }
}
