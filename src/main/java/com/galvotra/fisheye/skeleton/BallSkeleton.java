/*
 * Builds a ball mesh natively from a frame size. setParams must set positive dimensions before
 * buildSkeleton, which copies the returned ModelData's arrays and handle into the inherited
 * fields.
 */
package com.galvotra.fisheye.skeleton;

import com.galvotra.fisheye.object.ModelData;
import com.galvotra.fisheye.util.Logger;

public class BallSkeleton extends AbsSkeleton {

    private int frameWidth;
    private int frameHeight;


    @Override
    public synchronized boolean buildSkeleton() {
        // Unset sizes (still 0) or negative sizes log an error and return false, leaving any
        // earlier buffers unchanged.
        if (frameWidth <= 0 || frameHeight <= 0) {
            Logger.e(this.getClass().getName() + " buildSkeleton with frameWidth <= 0 || frameHeight <= 0");
            return false;
        }
        ModelData _obj = nativeBuildSkeleton(frameWidth, frameHeight);
        vertexBuffer = _obj.getVerteces();
        texBuffer = _obj.getTexCoords();
        indexBuffer = _obj.getIndices();
        handle = _obj.getHandle();
        return true;
    }

    public void setParams(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    private native ModelData nativeBuildSkeleton(int _w, int _h);
}
