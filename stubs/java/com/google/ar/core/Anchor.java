// Stand-in for ARCore's Anchor (com.google.ar.core): a fixed point the video model follows.
package com.google.ar.core;

public class Anchor {
    /** Stops tracking this point; this stand-in tracks nothing, so there is nothing to release. */
    public void detach() {
    }
}
