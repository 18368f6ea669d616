// Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform, a renderer): the view that shows
// the camera and the scene; here it holds the session's latest frame.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.SurfaceView;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.PlaneRenderer;

public class ArSceneView extends SurfaceView {
    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private boolean lightEstimationEnabled = true;
    private Session session;
    private Frame frame;

    public ArSceneView(Context context) {
        super(context);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    /** Takes the next camera frame from the session; without a session there is none. */
    public void update() {
        frame = session == null ? null : session.update();
    }

    public void pause() {
        frame = null;
    }

    /** Null until the session runs. */
    public Frame getArFrame() {
        return frame;
    }

    public Scene getScene() {
        return scene;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public void setLightEstimationEnabled(boolean enabled) {
        lightEstimationEnabled = enabled;
    }
}
