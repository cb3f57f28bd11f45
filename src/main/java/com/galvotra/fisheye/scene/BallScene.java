/*
 * Describes the sphere scene. defaultScene() sizes the projection to the screen's aspect ratio,
 * puts the eye at z 0.75 looking toward z -3.25, turns the model 90 degrees about Z and Y, and
 * attaches a BallGesture. The scene always reports auto-travel as on and ignores requests to
 * change it.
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
import com.galvotra.fisheye.operation.BallGesture;

public class BallScene extends AbsScene {

    public static final String TAG = "BallScene";
    public static BallScene defaultScene(Director director, Context context, int screenWidth, int screenHeight){
        // 1f forces float division; e.g. 1080x1920 gives 0.5625, passed as -0.5625 and 0.5625
        // beside -1 and 1.
        float whRatio = 1f * screenWidth / screenHeight;


        // 宽高都是以 1 为比较单元 ，并且宽高比就是两者的比例
        ProjectionAction projection = new ProjectionAction(-whRatio, whRatio, -1, 1, 1, 1000);

        // 看向Z轴负方向
        ViewAction view = new ViewAction(0, 0, 0.75f, 0, 0, -3.25f, 0, 1, 0);

        ModelAction model = new ModelAction();
        model.rotateZ = 90f;
        model.rotateY = 90f ; // 球恢复 正常视角


        // The gesture gets the same Director and screen size as the scene.
        BallGesture gesture = new BallGesture(director, context, screenWidth, screenHeight);
        return new BallScene(director, model, view, projection, gesture);
    }

    public BallScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection) {
        super(director, model, view, projection);
    }

    public BallScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture) {
        super(director, model, view, projection, gesture);
    }

    @Override
    public IActor actor() {
        IActor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }

    @Override
    public void destory(){
        super.destory();
    }

    @Override
    public AbsScene clone() {
        // The three actions are cloned, but the copy shares the same gesture object.
        return new BallScene(mDirector, mModel.clone(), mView.clone(), mProjection.clone(), mGesture);
    }

    @Override
    public boolean isAutoTraveling() {
        // Fixed true, whatever autoTravel() was asked.
        return true;
    }

    @Override
    public void autoTravel(boolean isAutoTravel) {

    }

    @Override
    public String tag() {
        return TAG;
    }
}
