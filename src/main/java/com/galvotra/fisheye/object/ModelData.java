/*
 * Holds one mesh as vertex and texture-coordinate float arrays with short indices and a long
 * handle; the getters return the stored arrays directly.
 */
package com.galvotra.fisheye.object;

public class ModelData {
    float[] verteces;
    float[] texCoords;
    short[] indices;
    long handle;

    public long getHandle() {
        return handle;
    }

    public short[] getIndices() {
        return indices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public float[] getVerteces() {
        return verteces;
    }
}
