// Stand-in for ARCore's Frame (com.google.ar.core): what one camera frame updated.
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filters the frame's updated images by type; only augmented images are held here, while ARCore
 * also reports planes and points.
 */
public class Frame {
    private final List<AugmentedImage> updated;

    Frame(List<AugmentedImage> updated) {
        this.updated = updated;
    }

    public <T> Collection<T> getUpdatedTrackables(Class<T> filterType) {
        List<T> result = new ArrayList<>();
        for (AugmentedImage image : updated) {
            if (filterType.isInstance(image)) result.add(filterType.cast(image));
        }
        return result;
    }
}
