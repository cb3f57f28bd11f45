/*
 * Program whose shader sources are empty arrays and whose update and clear do nothing, so frames
 * passed to update are dropped.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.object.IUpdate;

public class NormalProgram extends AbsProgram implements IUpdate {

    @Override
    protected byte[] vsh() {
        return new byte[0];
    }

    @Override
    protected byte[] fsh() {
        return new byte[0];
    }


    @Override
    public void clear() {

    }

    @Override
    public void update(byte[] Y, byte[] U, byte[] V, int width, int height) {

    }
}
