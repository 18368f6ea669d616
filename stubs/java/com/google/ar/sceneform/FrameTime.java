// Stand-in for Sceneform's FrameTime (com.google.ar.sceneform, a renderer): the timing of one scene
// frame; the AR code reads nothing from it.
package com.google.ar.sceneform;

public class FrameTime {
}
