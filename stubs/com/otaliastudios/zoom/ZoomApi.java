// Stand-in for ZoomLayout (com.otaliastudios:zoomlayout, not on the class path): com.otaliastudios.zoom.ZoomApi, the zoom controls shared by the zoomable views.
package com.otaliastudios.zoom;

public interface ZoomApi {

    /** The current zoom, 1 being the content fitted to the container. */
    float getZoom();

    /** Zooms to the given level, clamped to the engine's bounds. */
    void zoomTo(float zoom, boolean animate);

    /** Moves the content by the given amounts, in content coordinates. */
    void panBy(float dx, float dy, boolean animate);
}
