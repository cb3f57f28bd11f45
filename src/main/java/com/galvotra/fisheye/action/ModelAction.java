/*
 * Holds a model transform as nine scale, translate and rotate values and turns them into a 4x4
 * OpenGL model matrix. Two instances can be blended for animation with interpolate. save() puts a
 * snapshot on a private stack and restore() brings it back, so the two must be called in pairs on
 * the same instance. reset() returns every value to identity.
 */
package com.galvotra.fisheye.action;

import android.opengl.Matrix;

import com.galvotra.fisheye.exception.FishEyeException;
import com.galvotra.fisheye.util.OpenglTool;

import java.util.Stack;

public class ModelAction implements IAction {

    /**
     * Created by the first save() and null until then; restore treats null the same as an empty
     * stack.
     */
    private Stack<ModelAction> mStack ;

    /**
     * These defaults make matrix() return the identity; volatile so values written on one thread
     * are seen by the thread that builds the matrix.
     */
    public volatile float scaleX = 1, scaleY = 1, scaleZ = 1,
            translateX = 0, translateY = 0, translateZ = 0,
            rotateX = 0, rotateY = 0, rotateZ = 0;

    public ModelAction() {

    }

    /**
     * Copies only the nine transform values; the target keeps its own snapshot stack.
     */
    private void copyOf(ModelAction modelAction) {
        this.scaleX = modelAction.scaleX;
        this.scaleY = modelAction.scaleY;
        this.scaleZ = modelAction.scaleZ;
        this.translateX = modelAction.translateX;
        this.translateY = modelAction.translateY;
        this.translateZ = modelAction.translateZ;
        this.rotateX = modelAction.rotateX;
        this.rotateY = modelAction.rotateY;
        this.rotateZ = modelAction.rotateZ;
    }

    /**
     * Each component of the new instance is OpenglTool.interpolate of src and dst at progress;
     * only the three rotation results then go through OpenglTool.rangeRotate.
     */
    public static ModelAction interpolate(ModelAction src, ModelAction dst, float progress) {
        ModelAction action = new ModelAction();
        action.scaleX = OpenglTool.interpolate(src.scaleX, dst.scaleX, progress);
        action.scaleY = OpenglTool.interpolate(src.scaleY, dst.scaleY, progress);
        action.scaleZ = OpenglTool.interpolate(src.scaleZ, dst.scaleZ, progress);

        action.translateX = OpenglTool.interpolate(src.translateX, dst.translateX, progress);
        action.translateY = OpenglTool.interpolate(src.translateY, dst.translateY, progress);
        action.translateZ = OpenglTool.interpolate(src.translateZ, dst.translateZ, progress);


        action.rotateX = OpenglTool.interpolate(src.rotateX, dst.rotateX, progress);
        action.rotateX = OpenglTool.rangeRotate(action.rotateX);

        action.rotateY = OpenglTool.interpolate(src.rotateY, dst.rotateY, progress);
        action.rotateY = OpenglTool.rangeRotate(action.rotateY);
        action.rotateZ = OpenglTool.interpolate(src.rotateZ, dst.rotateZ, progress);
        action.rotateZ = OpenglTool.rangeRotate(action.rotateZ);

        return action;
    }

    @Override
    public float[] matrix() {
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        // Each Android Matrix call multiplies on the right, giving Rx·Ry·Rz·S·T, so a vertex is
        // translated first, then scaled, then rotated about Z, Y and X; e.g. translateX = 1 with
        // scaleX = 2 moves the origin to x = 2, because the translation is scaled too.
        Matrix.rotateM(model, 0, rotateX, 1, 0, 0);
        Matrix.rotateM(model, 0, rotateY, 0, 1, 0);
        Matrix.rotateM(model, 0, rotateZ, 0, 0, 1);
        Matrix.scaleM(model, 0, scaleX, scaleY, scaleZ);
        Matrix.translateM(model, 0, translateX, translateY, translateZ);
        return model;
    }

    @Override
    public void reset() {
        // Goes back to identity values, not to the values passed to the nine-argument constructor.
        scaleX = 1;
        scaleY = 1;
        scaleZ = 1;
        translateX = 0;
        translateY = 0;
        translateZ = 0;
        rotateX = 0;
        rotateY = 0;
        rotateZ = 0;
    }

    @Override
    public void restore() {
        // A restore with no matching save() throws FishEyeException.
        if (mStack == null || mStack.empty()) {
            throw new FishEyeException(getClass().getName() + " : restore must match a save ");
        }
        ModelAction modelAction = mStack.pop();
        copyOf(modelAction);
    }

    @Override
    public void save() {
        // The stack is made on first use.
        if (mStack == null || mStack == null) {
            mStack = new Stack<>();
        }
        // Pushes a copy, so later edits to this instance leave the saved snapshot unchanged.
        ModelAction modelAction = clone();
        mStack.push(modelAction);
    }

    @Override
    public ModelAction clone() {
        // The copy has the same nine values and no stack of its own.
        return new ModelAction(scaleX, scaleY, scaleZ, translateX, translateY, translateZ, rotateX, rotateY, rotateZ);
    }

    public ModelAction(float scaleX, float scaleY, float scaleZ, float translateX, float translateY, float translateZ, float rotateX, float rotateY, float rotateZ) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
        this.translateX = translateX;
        this.translateY = translateY;
        this.translateZ = translateZ;
        this.rotateX = rotateX;
        this.rotateY = rotateY;
        this.rotateZ = rotateZ;
    }
}
