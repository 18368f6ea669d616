// Stand-in for Sceneform's Material (com.google.ar.sceneform.rendering, a renderer): a model's
// material and its named texture parameters.
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    private final Map<String, ExternalTexture> textures = new HashMap<>();

    public void setExternalTexture(String name, ExternalTexture texture) {
        textures.put(name, texture);
    }
}
