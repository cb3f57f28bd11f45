package com.velravik.video.view.opengl;

public class VelravikNormalRenderer {
    public VelravikNormalRenderer() { }
    public VelravikNormalRenderer(VelravikGlSurfaceView p0) { }
}
