package com.velravik.video.view.opengl;

/** Renderer of the fisheye view: the same plain renderer as {@link VelravikNormalRenderer}. */
public class FisheyeRenderer extends VelravikNormalRenderer {
    public FisheyeRenderer() { }
    public FisheyeRenderer(VelravikGlSurfaceView glSurfaceView) {
        super(glSurfaceView);
    }
}
