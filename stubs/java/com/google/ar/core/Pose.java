// Stand-in for ARCore's Pose (com.google.ar.core): a position in the world; the AR code only passes
// it from an image to its anchor.
package com.google.ar.core;

public class Pose {
}
