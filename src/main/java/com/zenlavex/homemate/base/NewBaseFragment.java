/*
 * Base fragment for screens hosted by BaseFragmentActivity. onCreateView takes its view from
 * createContentView and stores it in rootView, which onDetach clears; isViewAttached and
 * getViewById depend on that field. Navigation runs through the host: startFragment hands the
 * target to the host's startFragment, while popBack and the left bar button call the host's
 * handleBack. handleBack reads getResult when this fragment is the last back-stack entry.
 * onBackPressed lets a subclass consume back before the host does.
 */
package com.zenlavex.homemate.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public abstract class NewBaseFragment extends BaseFragment {

    /**
     * 获取Fragment动画
     */
    public FragmentAnim getAnim() {
        return defaultAnim;
    }

    /**
     * Fragment 退出时取得返回值
     */
    public Object getResult() {
        // Subclasses may return a NewBaseFragment or an Intent, and the host throws an Error for
        // any other non-null type.
        return null;
    }

    /**
     * 弹出Fragment
     */
    protected void popBack() {
        // Exceptions, such as a null host after detach, are logged instead of propagated.
        try{
            getHostActivity().handleBack();
        }catch (Exception e){
            MyLogger.commLog().e(e);
        }
    }

    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
        MyLogger.kLog().e("permission:" + permission + ",isPermanentlyDenied:" + isPermanentlyDenied);
    }

    public void onPermissionGranted(String permission) {
        MyLogger.kLog().i("permission:" + permission);
    }

    public static final class FragmentAnim {

        public final int enterAnim;
        public final int exitAnim;
        public final int popEnterAnim;
        public final int popExitAnim;

        public FragmentAnim(int enterAnim, int exitAnim) {
            // The second argument becomes popExitAnim: FragmentAnim(a, b) yields enterAnim a,
            // exitAnim 0, popEnterAnim 0 and popExitAnim b.
            this(enterAnim,0,0,exitAnim);
        }

        public FragmentAnim(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }

    /**
     * Returned by getAnim unless a subclass overrides it.
     */
    protected static final FragmentAnim defaultAnim = new FragmentAnim(R.anim.slide_top_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_top_out);

    protected void startFragment(NewBaseFragment targetFragment) {
        BaseFragmentActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            // Navigation is skipped, with a warning, while this fragment is being removed or has
            // no view.
            if (isViewAttached()) {
                Bundle arguments = targetFragment.getArguments();
                // The source class name is added only when the target already carries arguments
                // and lacks the key, so an existing value is kept.
                if (arguments != null) {
                    if (!arguments.containsKey("intentSourcce")) {
                        arguments.putString("intentSourcce", this.getClass().getName());
                        targetFragment.setArguments(arguments);
                    }
                }
                hostActivity.startFragment(targetFragment);
            } else {
                MyLogger.kLog().w("fragment not attached:" + this);
            }
        } else {
            MyLogger.kLog().w("startFragment null:" + this);
        }
    }

    protected boolean isOwnBarEnabled() {
        return false;
    }

    @Override
    protected boolean isFragmentWork() {
        // Also requires a host activity, so work is not attempted after detach.
        return super.isFragmentWork() && getHostActivity() != null;
    }

    @Override
    public void onBarLeftClick(View view) {
        getHostActivity().handleBack();
    }

    /**
     * 创建Fragment的内容View
     */
    protected abstract View createContentView();

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createContentView();
        // createContentView must not return null, because the view is used right away.
        view.setFitsSystemWindows(false);
        initRootView(view,getRootViewConfig(),requireActivity());
        rootView = view;
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so that isViewAttached turns false once the fragment leaves its activity.
        rootView = null;
    }


    public boolean isViewAttached() {
        return !isRemoving() && rootView != null;
    }

    public View getViewById(int resId) {
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    public final BaseFragmentActivity getHostActivity() {
        // Returns null when the fragment is not attached, and throws ClassCastException if the
        // host is of another type.
        return (BaseFragmentActivity) getActivity();
    }


    public boolean onBackPressed() {
        // The default of false leaves back handling to the host, which pops the stack or finishes.
        return false;
    }


}
