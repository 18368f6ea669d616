// Stand-in for Sceneform's ModelRenderable (com.google.ar.sceneform.rendering, a renderer): a 3D
// model loaded from a raw resource; build() opens the resource and fails if it can't.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Builds a renderable whose future is already settled when build() returns: it succeeds whenever
 * the raw resource opens and never reads the model, while Sceneform loads and parses the file
 * asynchronously and fails on an invalid model.
 */
public class ModelRenderable {
    private final Material material = new Material();
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;

    public static Builder builder() {
        return new Builder();
    }

    public boolean isShadowCaster() {
        return shadowCaster;
    }

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public boolean isShadowReceiver() {
        return shadowReceiver;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public Material getMaterial() {
        return material;
    }

    public static class Builder {
        private Context context;
        private int rawRes;

        public Builder setSource(Context context, int rawRes) {
            this.context = context;
            this.rawRes = rawRes;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            try (InputStream in = context.getResources().openRawResource(rawRes)) {
                future.complete(new ModelRenderable());
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
