/*
 * Holds a mesh as vertex, texture-coordinate and index arrays plus a handle, which subclasses fill
 * in buildSkeleton. The arrays are null until a build succeeds.
 */
package com.galvotra.fisheye.skeleton;

public abstract class AbsSkeleton {

    protected float[] vertexBuffer;
    protected short[] indexBuffer;
    protected float[] texBuffer;
    protected long handle;

    public float[] getVertexBuffer() {
        return vertexBuffer;
    }

    public short[] getIndexBuffer() {
        return indexBuffer;
    }

    public float[] getTexBuffer() {
        return texBuffer;
    }

    public long getHandle() {
        return handle;
    }

    protected abstract boolean buildSkeleton();
}
