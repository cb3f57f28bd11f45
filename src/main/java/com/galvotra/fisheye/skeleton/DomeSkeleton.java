/*
 * Builds a dome mesh natively from a frame width, height and radius given through setParams.
 * buildSkeleton refuses to run until all three are positive, then stores the returned ModelData's
 * buffers and handle.
 */
package com.galvotra.fisheye.skeleton;

import com.galvotra.fisheye.object.ModelData;
import com.galvotra.fisheye.util.Logger;

public class DomeSkeleton extends AbsSkeleton {

    private int mFrameW;
    private int mFrameH;
    private int mFrameR;

    @Override
    public boolean buildSkeleton() {
        if (this.mFrameW <= 0 || this.mFrameH <= 0 || this.mFrameR <= 0) {
            Logger.e(this.getClass().getSimpleName() + " build skeleton failed because parameters not set!");
            return false;
        }
        // The lock is on this instance, like BallSkeleton's synchronized method, so concurrent
        // builds on one skeleton cannot interleave their field writes.
        synchronized (DomeSkeleton.this) {
            ModelData _obj = nativeBuildSkeleton(90f, this.mFrameW, this.mFrameH, this.mFrameR);
            indexBuffer = _obj.getIndices();
            vertexBuffer = _obj.getVerteces();
            texBuffer = _obj.getTexCoords();
            handle = _obj.getHandle();
            return true;
        }
    }

    public void setParams(int w, int h, int r) {
        this.mFrameW = w;
        this.mFrameH = h;
        this.mFrameR = r;
    }

    private native ModelData nativeBuildSkeleton(float _fangle, int _w, int _h, int _r);

    public void destroy() {

    }
}
