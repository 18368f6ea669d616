// Stand-in for Sceneform's Scene (com.google.ar.sceneform, a renderer): the root that nodes hang on.
package com.google.ar.sceneform;

public class Scene {
}
