/*
 * Holds a camera as an eye position, a look-at point and an up vector, and turns them into an
 * OpenGL view matrix with setLookAtM. A final f-prefixed copy of the nine values is fixed at
 * construction, and reset() returns to it. save() and restore() push and pop copies of the live
 * values on a private stack. interpolate blends two cameras value by value.
 */
package com.galvotra.fisheye.action;

import android.opengl.Matrix;

import com.galvotra.fisheye.exception.FishEyeException;
import com.galvotra.fisheye.util.OpenglTool;

import java.util.Stack;

public class ViewAction implements IAction {

    private Stack<ViewAction> mStack ;

    public float eyeX, eyeY, eyeZ, lookAtX, lookAtY, lookAtZ, upX, upY, upZ;
    /**
     * Final, so the reset baseline never changes after construction.
     */
    private final float feyeX, feyeY, feyeZ, flookAtX, flookAtY, flookAtZ, fupX, fupY, fupZ;

    public ViewAction() {
        // The camera fields are not yet assigned here, so this copies their default of 0 and the
        // baseline is all zeros.
        this.feyeX = eyeX;
        this.feyeY = eyeY;
        this.feyeZ = eyeZ;
        this.flookAtX = lookAtX;
        this.flookAtY = lookAtY;
        this.flookAtZ = lookAtZ;
        this.fupX = upX;
        this.fupY = upY;
        this.fupZ = upZ;
    }

    /**
     * Copies only the live values; the reset baseline stays as set at construction.
     */
    private void copyOf(ViewAction modelAction) {
        this.eyeX = modelAction.eyeX;
        this.eyeY = modelAction.eyeY;
        this.eyeZ = modelAction.eyeZ;
        this.lookAtX = modelAction.lookAtX;
        this.lookAtY = modelAction.lookAtY;
        this.lookAtZ = modelAction.lookAtZ;
        this.upX = modelAction.upX;
        this.upY = modelAction.upY;
        this.upZ = modelAction.upZ;
    }

    /**
     * Each of the nine values is OpenglTool.interpolate of src and dst at progress; the result
     * comes from the no-argument constructor, so reset() on it sets every value to 0.
     */
    public static ViewAction interpolate(ViewAction src, ViewAction dst, float progress) {
        ViewAction action = new ViewAction();
        action.eyeX = OpenglTool.interpolate(src.eyeX, dst.eyeX, progress);
        action.eyeY = OpenglTool.interpolate(src.eyeY, dst.eyeY, progress);
        action.eyeZ = OpenglTool.interpolate(src.eyeZ, dst.eyeZ, progress);

        action.lookAtX = OpenglTool.interpolate(src.lookAtX, dst.lookAtX, progress);
        action.lookAtY = OpenglTool.interpolate(src.lookAtY, dst.lookAtY, progress);
        action.lookAtZ = OpenglTool.interpolate(src.lookAtZ, dst.lookAtZ, progress);

        action.upX = OpenglTool.interpolate(src.upX, dst.upX, progress);
        action.upY = OpenglTool.interpolate(src.upY, dst.upY, progress);
        action.upZ = OpenglTool.interpolate(src.upZ, dst.upZ, progress);
        return action;
    }

    @Override
    public float[] matrix() {
        float[] camera = new float[16];
        Matrix.setIdentityM(camera, 0);
        // setLookAtM writes all sixteen entries; for a usable matrix the eye must differ from the
        // look-at point and the up vector must not be parallel to the view direction.
        Matrix.setLookAtM(camera, 0, eyeX, eyeY, eyeZ, lookAtX, lookAtY, lookAtZ, upX, upY, upZ);
        return camera;
    }

    @Override
    public void reset() {
        eyeX = feyeX;
        eyeY = feyeY;
        eyeZ = feyeZ;
        lookAtX = flookAtX;
        lookAtY = flookAtY;
        lookAtZ = flookAtZ;
        upX = fupX;
        upY = fupY;
        upZ = fupZ;
    }

    @Override
    public void restore() {
        // A restore with no matching save() throws FishEyeException.
        if (mStack == null || mStack.empty()) {
            throw new FishEyeException(getClass().getName() + " : restore must match a save");
        }
        ViewAction viewAction = mStack.pop();
        copyOf(viewAction);
    }

    @Override
    public void save() {
        if (mStack == null) {
            mStack = new Stack<>();
        }
        // Pushes a copy so later edits leave the snapshot unchanged.
        ViewAction viewAction = clone();
        mStack.push(viewAction);
    }

    @Override
    public ViewAction clone() {
        // The copy's reset baseline is this instance's current values.
        return new ViewAction(eyeX, eyeY, eyeZ, lookAtX, lookAtY, lookAtZ, upX, upY, upZ);
    }

    public ViewAction(float eyeX, float eyeY, float eyeZ, float lookAtX, float lookAtY, float lookAtZ, float upX, float upY, float upZ) {
        this.eyeX = eyeX;
        this.eyeY = eyeY;
        this.eyeZ = eyeZ;
        this.lookAtX = lookAtX;
        this.lookAtY = lookAtY;
        this.lookAtZ = lookAtZ;
        this.upX = upX;
        this.upY = upY;
        this.upZ = upZ;
        this.feyeX = eyeX;
        this.feyeY = eyeY;
        this.feyeZ = eyeZ;
        this.flookAtX = lookAtX;
        this.flookAtY = lookAtY;
        this.flookAtZ = lookAtZ;
        this.fupX = upX;
        this.fupY = upY;
        this.fupZ = upZ;
    }
}
