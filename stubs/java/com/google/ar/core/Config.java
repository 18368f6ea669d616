// Stand-in for ARCore's Config (com.google.ar.core): the session settings the AR fragment sets.
package com.google.ar.core;

/**
 * Unlike ARCore's Config, its setters return void rather than the Config, and LightEstimationMode
 * lacks ENVIRONMENTAL_HDR.
 */
public class Config {
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY }

    public enum FocusMode { FIXED, AUTO }

    private AugmentedImageDatabase augmentedImageDatabase;
    private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    private FocusMode focusMode = FocusMode.FIXED;

    public AugmentedImageDatabase getAugmentedImageDatabase() {
        return augmentedImageDatabase;
    }

    public void setAugmentedImageDatabase(AugmentedImageDatabase augmentedImageDatabase) {
        this.augmentedImageDatabase = augmentedImageDatabase;
    }

    public LightEstimationMode getLightEstimationMode() {
        return lightEstimationMode;
    }

    public void setLightEstimationMode(LightEstimationMode lightEstimationMode) {
        this.lightEstimationMode = lightEstimationMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }
}
