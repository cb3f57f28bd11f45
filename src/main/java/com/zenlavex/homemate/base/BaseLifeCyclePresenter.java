package com.zenlavex.homemate.base;

/**
 * 跟随页面生命周期的Presenter：页面onResume/onPause时调用
 */
public interface BaseLifeCyclePresenter extends BasePresenter {

    void activityResume();

    void activityPause();
}
