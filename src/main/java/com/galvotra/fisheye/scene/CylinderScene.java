/*
 * Describes the cylinder scene. defaultScene() uses the same aspect-ratio projection as the other
 * scenes but sets projectionType to 1, puts the eye at z 5 looking toward z 4, scales the model
 * 2.4 on every axis and tilts it 25 degrees about X, then attaches a CylinderGesture. Auto-travel
 * is always reported off, and requests to change it do nothing.
 */
package com.galvotra.fisheye.scene;

import android.content.Context;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.action.ProjectionAction;
import com.galvotra.fisheye.action.ViewAction;
import com.galvotra.fisheye.actor.Actor;
import com.galvotra.fisheye.actor.IActor;
import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.operation.AbsGesture;
import com.galvotra.fisheye.operation.CylinderGesture;

public class CylinderScene extends AbsScene{


    public static final String TAG = "CylinderScene";
    public static CylinderScene defaultScene(Director director, Context context, int screenWidth, int screenHeight){
        // e.g. 1920x1080 gives 1.78, passed as -1.78 and 1.78 beside -1 and 1.
        float whRatio = 1f * screenWidth / screenHeight;


        // 宽高都是以 1 为比较单元 ， 并且利用 宽高比
        ProjectionAction projection = new ProjectionAction(-whRatio, whRatio, -1, 1, 1, 1000);
        // Among the shown factories only this one sets projectionType; the others keep its
        // default.
        projection.projectionType = 1;

        // 看向Z轴负方向
        ViewAction view = new ViewAction(0, 0.0f, 5.0f, 0.0f, 0.0f, 4.0f, 0.0f, 1.0f, 0.0f);
        ModelAction model = new ModelAction();
        model.scaleZ = 2.4f;
        model.scaleY = 2.4f ;
        model.scaleX = 2.4f ;

        // Applied together with the uniform 2.4 scale set just above.
        model.rotateX = 25f;


        CylinderGesture gesture = new CylinderGesture(director, context, screenWidth, screenHeight);
        return new CylinderScene(director, model, view, projection, gesture);
    }
    public CylinderScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection) {
        super(director, model, view, projection);
    }

    public CylinderScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture) {
        super(director, model, view, projection, gesture);
    }

    @Override
    public IActor actor() {
        IActor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public AbsScene clone() {
        // Built with the four-argument constructor, so the copy's gesture is null; reset() copies
        // only the actions, so the live scene keeps its gesture.
        return new CylinderScene(mDirector,mModel.clone(), mView.clone(), mProjection.clone());
    }

    @Override
    public boolean isAutoTraveling() {
        // Fixed false, whatever autoTravel() was asked.
        return false;
    }

    @Override
    public void autoTravel(boolean isAutoTravel) {

    }

    @Override
    public String tag() {
        return TAG;
    }
}
