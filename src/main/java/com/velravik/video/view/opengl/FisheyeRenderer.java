package com.velravik.video.view.opengl;

public class FisheyeRenderer {
    public FisheyeRenderer() { }
    public FisheyeRenderer(VelravikGlSurfaceView p0) { }
}
