// Stand-in for ARCore's AugmentedImage (com.google.ar.core): a database poster the camera tracks.
package com.google.ar.core;

public class AugmentedImage {
    public enum TrackingMethod { FULL_TRACKING, LAST_KNOWN_POSE, NOT_TRACKING }

    private final int index;
    private final String name;
    private final float width;
    TrackingMethod trackingMethod = TrackingMethod.NOT_TRACKING;

    AugmentedImage(int index, String name, float width) {
        this.index = index;
        this.name = name;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public TrackingMethod getTrackingMethod() {
        return trackingMethod;
    }

    public float getExtentX() {
        return width;
    }

    /** The database holds only widths; posters are taken as 4:3 upright. */
    public float getExtentZ() {
        return width * 0.75f;
    }

    public Pose getCenterPose() {
        return new Pose();
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor();
    }
}
