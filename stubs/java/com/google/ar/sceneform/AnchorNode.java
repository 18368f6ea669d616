// Stand-in for Sceneform's AnchorNode (com.google.ar.sceneform, a renderer): a scene node that
// follows an ARCore anchor and draws a renderable at a scale.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class AnchorNode {
    private Anchor anchor;
    private ModelRenderable renderable;
    private Vector3 localScale = new Vector3(1f, 1f, 1f);
    private Scene parent;

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public ModelRenderable getRenderable() {
        return renderable;
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
    }

    public Vector3 getLocalScale() {
        return localScale;
    }

    public void setLocalScale(Vector3 localScale) {
        this.localScale = localScale;
    }

    public void setParent(Scene parent) {
        this.parent = parent;
    }
}
