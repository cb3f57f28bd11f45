/*
 * Holds one camera setup for the fisheye renderer: a model, a view and a projection action, an
 * optional gesture, and the Director that owns the scene. actor() hands the three actions to a
 * fresh Actor, which does the matrix work. Subclasses supply clone(), a tag and auto-travel.
 * prepareResetStatus() stores a clone that reset() later takes values from, while save() and
 * restore() defer to each action's own save() and restore().
 */
package com.galvotra.fisheye.scene;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.action.ProjectionAction;
import com.galvotra.fisheye.action.ViewAction;
import com.galvotra.fisheye.actor.Actor;
import com.galvotra.fisheye.actor.IActor;
import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.operation.AbsGesture;

/**
 * 场景 ： 也就是所有生成的参数。单个参数类型对应一个Action执行项。
 * 所有作用于Scene的 运算 ，最终会在Actor那些对象里面,统一运算矩阵。
 */

public abstract class AbsScene {

    /** 视图的边界 扩展 */
    protected float defaultScale = 1f;

    /**
     * Stays null when the four-argument constructor is used, so getGesture() can return null.
     */
    protected  AbsGesture mGesture;
    protected  ModelAction mModel;// 模型在世界坐标系
    protected  ViewAction mView;//视点
    protected ProjectionAction mProjection;// 视体

    protected final Director mDirector;

    public AbsScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection){
        mDirector = director;
        mModel = model;
        mView = view;
        mProjection = projection;
    }

    public AbsScene(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture){
        mDirector = director;
        mModel = model;
        mView = view;
        mProjection = projection;
        mGesture = gesture;
    }

    public void destory(){

    }
    /**
     * Builds a new Actor on every call; the arguments go in the order model, projection, view, not
     * the constructors' order.
     */
    public IActor actor(){
        IActor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }
    // ------ get & setter

    public abstract boolean isAutoTraveling();

    public abstract void autoTravel(boolean isAutoTravel);

    public AbsGesture getGesture() {
        return mGesture;
    }

    public ModelAction getModel() {
        return mModel;
    }

    public ProjectionAction getProjection() {
        return mProjection;
    }

    public ViewAction getView() {
        return mView;
    }

    /** 一些特殊的情况  扩展一些显示域 */
    public float getViewPortScale() {
        return defaultScale;
    }

    public abstract AbsScene clone();

    // 复位的参数 , 用于 撤销以及所有当前的参数的复位
    private AbsScene restScene;
    /** 开始动画前执行该操作 并且可以被 {@link #reset()} 还原为上述的状态*/
    public void prepareResetStatus(){
        // Relies on the subclass's clone(); calling this again replaces the earlier snapshot.
        restScene = clone();
    }

    // 使用上一个预设的参数 变量 ，基本是用于 还原  某个带状态的值。比如 透视的角度，视的位置，model的位置等
    public void reset(){
        // Before prepareResetStatus() has run there is nothing to go back to, so the current
        // actions are kept.
        if(restScene == null){
            return;
        }
        // The snapshot itself is kept and only clone() results are taken from it, so reset() can
        // be called more than once; the gesture is left as it is.
        mModel = restScene.mModel.clone();
        mView = restScene.mView.clone();
        mProjection = restScene.mProjection.clone();

    }

    // 把当前的参数 保存起来
    public void save(){
       mModel.save();
       mView.save();
       mProjection.save();

    }
    /**
     * Each action goes back to whatever its own save() stored.
     */
    public void restore(){
        mModel.restore();
        mProjection.restore();
        mView.restore();
    }

    public void setGesture(AbsGesture gesture) {
        mGesture = gesture;
    }

    public void setModel(ModelAction model) {
        mModel = model;
    }

    public void setProjection(ProjectionAction projection) {
        mProjection = projection;
    }

    public void setView(ViewAction view) {
        mView = view;
    }

    public abstract String tag();
}
