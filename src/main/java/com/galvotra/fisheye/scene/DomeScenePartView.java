/*
 * Builds a scene from a model transform, a camera, a projection and a DomePartViewGesture, and can
 * spin the model by itself. defaultScene is the usual entry point. It derives the projection and
 * the model scale from the frame size and takes the starting rotations from the caller. autoTravel
 * starts or stops a Timer that keeps lowering the model's Y rotation on the timer's own thread,
 * and destory cancels that timer. actor hands the current model, projection and view to a new
 * Actor.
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
import com.galvotra.fisheye.operation.DomePartViewGesture;

import java.util.Timer;
import java.util.TimerTask;

public class DomeScenePartView extends AbsScene {

    public final static String TAG = "SCENE2";
    Timer timer;
    private boolean mIsAutoTraveling;
    public float mDefaultRotationX = -132.0f;
    public float mDefaultRotationY = 0f;

    public float mDefaultRotationZ = 0f;

    public DomeScenePartView(Director _director, ModelAction _model, ViewAction _view, ProjectionAction _projection,
                             AbsGesture _gesture) {
        super(_director, _model, _view, _projection, _gesture);
    }

    public static DomeScenePartView defaultScene(Director _director,
                                                 Context _context, int _width, int _height, float _degreeW, float _degreeH, float _degreeR,
                                                 boolean _isAnimation, boolean _isPortrait) {
        ProjectionAction projectionAction = null;
        // Frame aspect ratio. For example, 1920x1080 gives about 1.78, which is passed as ±aspect
        // in the first two projection arguments against ±1 in the next two, and also becomes the
        // model scale in landscape.
        float aspect = (float) _width / (float) _height;
        projectionAction = new ProjectionAction(-aspect, aspect, -1f, 1f, 1f, 1000f);

        ViewAction _viewAction = null;

      _viewAction = new ViewAction(0f, 0f, 0f,
            0, 0, 4.1f,
            0, -1f, 0);

        ModelAction _modelAction = null;
        _modelAction = new ModelAction();
        // portrait frames use a fixed scale, landscape frames scale by the aspect ratio
        _modelAction.scaleX = _width < _height ? 2f : aspect;
        _modelAction.scaleY = _width < _height ? 2f : aspect;
        _modelAction.scaleZ = _width < _height ? 2f : aspect;
        _modelAction.rotateX = _degreeW;
        _modelAction.rotateY = _degreeH;
        _modelAction.rotateZ = _degreeR;

        AbsGesture _viewGesture = new DomePartViewGesture(_director, _context,
                _width, _height, _isAnimation, _isPortrait);
        return new DomeScenePartView(_director, _modelAction, _viewAction, projectionAction, _viewGesture);

    }

    @Override
    public void autoTravel(boolean isAutoTravel) {
        autoTravel(isAutoTravel, 0);
    }

    public void autoTravel(boolean isAutoTravel, long delay) {
        // A negative delay is clamped to 0 because java.util.Timer rejects negative delays with an
        // IllegalArgumentException.
        delay = delay < 0 ? 0 : delay;
        // A start request while already running is ignored, so only one timer spins the model. A
        // stop request cancels the timer whether or not it is running.
        if (isAutoTravel == true && !mIsAutoTraveling) {
            mIsAutoTraveling = true;
            if (timer != null) {
                timer.cancel();
            }
            // A cancelled Timer cannot schedule again, so each start creates a fresh one.
            timer = new Timer();
            // Every 10 ms rotateY drops by 0.05, which is 5 per second. The write runs on the
            // Timer's thread, and fixed-rate scheduling runs late ticks back to back to keep that
            // average.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getModel().rotateY -= 0.05f;
                }
            }, delay, 10);
        } else if (isAutoTravel == false) {
            mIsAutoTraveling = false;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void destory() {
        super.destory();
        // Cancelling ends the Timer thread, so the spin does not outlive the scene.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public boolean isAutoTraveling() {
        return mIsAutoTraveling;
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public IActor actor() {
        // Each call builds a new Actor from the scene's current model, projection and view.
        IActor _actor = new Actor();
        _actor.conduct(this.mModel, this.mProjection, this.mView);
        return _actor;
    }

    /**
     * Model, view and projection are cloned. Director and gesture are shared with the original,
     * and the copy has no timer until auto travel starts.
     */
    @Override
    public DomeScenePartView clone() {
        return new DomeScenePartView(this.mDirector, this.mModel.clone(), this.mView.clone(), this.mProjection.clone(), this.mGesture);
    }
}
