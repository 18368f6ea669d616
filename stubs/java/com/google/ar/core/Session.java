// Stand-in for ARCore's Session (com.google.ar.core, a device's AR service): the camera "sees" the
// posters named by setPostersInView, and each update makes a Frame from them.
package com.google.ar.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Session {
    private static volatile Set<String> postersInView = new HashSet<>();

    private Config config = new Config();
    private final Map<Integer, AugmentedImage> images = new HashMap<>();

    public Session(Context context) {
    }

    /** The device's input: the posters the camera sees from now on. */
    public static void setPostersInView(String... names) {
        postersInView = new HashSet<>(Arrays.asList(names));
    }

    public void configure(Config config) {
        this.config = config;
    }

    /**
     * Each poster of the database in view is updated as fully tracked; one that was fully
     * tracked and has left the view is updated once as tracked by its last known pose.
     */
    public Frame update() {
        List<AugmentedImage> updated = new ArrayList<>();
        AugmentedImageDatabase db = config.getAugmentedImageDatabase();
        Set<String> seen = postersInView;
        for (int i = 0; db != null && i < db.names.size(); i++) {
            AugmentedImage image = images.get(i);
            if (seen.contains(db.names.get(i))) {
                if (image == null) {
                    image = new AugmentedImage(i, db.names.get(i), db.widths.get(i));
                    images.put(i, image);
                }
                image.trackingMethod = AugmentedImage.TrackingMethod.FULL_TRACKING;
                updated.add(image);
            } else if (image != null && image.trackingMethod == AugmentedImage.TrackingMethod.FULL_TRACKING) {
                image.trackingMethod = AugmentedImage.TrackingMethod.LAST_KNOWN_POSE;
                updated.add(image);
            }
        }
        return new Frame(updated);
    }
}
