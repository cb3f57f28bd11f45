/*
 * Holds the six bounds of an OpenGL projection and builds a perspective or orthographic matrix
 * from them. A second set of f-prefixed values is the baseline that reset() returns to. The
 * six-argument constructor and interpolate fill this baseline, and the no-argument constructor
 * leaves it at zero. save() and restore() keep a stack of copies of the live bounds and the
 * projection type.
 */
package com.galvotra.fisheye.action;

import android.opengl.Matrix;

import com.galvotra.fisheye.exception.FishEyeException;
import com.galvotra.fisheye.util.OpenglTool;

import java.util.Stack;

public class ProjectionAction implements IAction {

    private Stack<ProjectionAction> mStack ;

    public static final int FRUSTUM = 0;
    public static final int ORTHO = 1;

    /**
     * Only FRUSTUM and ORTHO build a projection; any other value makes matrix() return the
     * identity.
     */
    public int projectionType = FRUSTUM;

    public float left, right, bottom, top, near, far;

    /**
     * Baseline for reset(); copyOf and restore leave it unchanged.
     */
    private float fleft, fright, fbottom, ftop, fnear, ffar;

    public ProjectionAction() {

    }

    private void copyOf(ProjectionAction modelAction) {
        this.left = modelAction.left;
        this.right = modelAction.right;
        this.bottom = modelAction.bottom;
        this.top = modelAction.top;
        this.near = modelAction.near;
        this.far = modelAction.far;
        this.projectionType = modelAction.projectionType;
    }

    /**
     * Blends each bound with OpenglTool.interpolate and makes the blended values the result's
     * reset baseline; projectionType is not copied, so the result is always FRUSTUM.
     */
    public static ProjectionAction interpolate(ProjectionAction src, ProjectionAction dst, float progress) {

        ProjectionAction action = new ProjectionAction();

        action.left = OpenglTool.interpolate(src.left, dst.left, progress);
        action.right = OpenglTool.interpolate(src.right, dst.right, progress);
        action.top = OpenglTool.interpolate(src.top, dst.top, progress);
        action.bottom = OpenglTool.interpolate(src.bottom, dst.bottom, progress);
        action.near = OpenglTool.interpolate(src.near, dst.near, progress);
        action.far = OpenglTool.interpolate(src.far, dst.far, progress);

        action.fleft = action.left;
        action.fright = action.right;
        action.ftop = action.top;
        action.fbottom = action.bottom;
        action.fnear = action.near;
        action.ffar = action.far;

        return action;
    }

    @Override
    public float[] matrix() {
        float[] projection = new float[16];
        Matrix.setIdentityM(projection, 0);
        if (projectionType == FRUSTUM) {
            // Android's frustumM throws IllegalArgumentException when left equals right, bottom
            // equals top, near equals far, or near or far is not positive, so the bounds must meet
            // these rules before this call.
            Matrix.frustumM(projection, 0, left, right, bottom, top, near, far);
        } else if (projectionType == ORTHO) {
            Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
        }
        return projection;
    }

    @Override
    public void reset() {
        // projectionType stays as it is.
        left = fleft;
        right = fright;
        bottom = fbottom;
        top = ftop;
        near = fnear;
        far = ffar;
    }

    @Override
    public void restore() {
        // A restore with no matching save() throws FishEyeException.
        if (mStack == null || mStack.empty()) {
            throw new FishEyeException(getClass().getName() + " : restore must match a save");
        }
        ProjectionAction projectionAction = mStack.pop();
        copyOf(projectionAction);
    }

    @Override
    public void save() {
        if (mStack == null) {
            mStack = new Stack<>();
        }
        // The snapshot includes projectionType, so restore also brings back the projection kind.
        ProjectionAction projectionAction = clone();
        mStack.push(projectionAction);
    }

    @Override
    public ProjectionAction clone() {
        // The copy's reset baseline is this instance's current bounds, not its baseline.
        ProjectionAction camera = new ProjectionAction(left, right, bottom, top, near, far);
        camera.projectionType = projectionType;
        return camera;
    }

    public ProjectionAction(float left, float right, float bottom, float top, float near, float far) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.near = near;
        this.far = far;
        this.fleft = left;
        this.fright = right;
        this.fbottom = bottom;
        this.ftop = top;
        this.fnear = near;
        this.ffar = far;
    }
}
