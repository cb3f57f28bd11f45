/*
 * Hosts a stack of NewBaseFragment screens in one FrameLayout that is built in code and takes its
 * id from getContainerId. startFragment pushes a tagged back-stack entry, replaceFragment swaps
 * fragments without adding one, and popTo and popToInclusive unwind to a tag. Back presses and
 * title-bar clicks go first to the fragment currently in the container. When that fragment does
 * not consume back, handleBack either pops the stack or, at the last entry, acts on the fragment's
 * getResult. Permission outcomes are forwarded to the same current fragment.
 */
package com.zenlavex.homemate.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public abstract class BaseFragmentActivity extends BaseActivity {

    private FrameLayout container;

    /**
     * Looks up whatever fragment sits in the container; anything that is not a NewBaseFragment,
     * including an empty container, is logged and yields null, so every caller must check for
     * null.
     */
    public NewBaseFragment getCurrentFragment() {
        Fragment curFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (curFragment != null && curFragment instanceof NewBaseFragment) {
            return (NewBaseFragment) curFragment;
        } else {
            MyLogger.kLog().e("curFragment:" + curFragment);
            return null;
        }
    }

    /**
     * Must be a usable view id, because onCreate gives it to the container and every transaction
     * targets it.
     */
    protected abstract int getContainerId();

    public void handleBack() {
        // With one entry or fewer, popping would leave an empty container, so the activity either
        // finishes or follows the last fragment's result; for example, entries A, B, C pop back to
        // B, while a lone A is finished.
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount <= 1) {
            NewBaseFragment fragment = getCurrentFragment();
            MyLogger.kLog().d("Finish activity");
            if (fragment == null) {
                finish();
                return;
            }
            // A NewBaseFragment result is pushed instead of finishing, an Intent finishes this
            // activity and starts the target, null just finishes, and any other type throws an
            // Error.
            Object result = fragment.getResult();
            if (result != null) {
                if (result instanceof NewBaseFragment) {
                    startFragment((NewBaseFragment) result);
                    return;
                } else if (result instanceof Intent) {
                    finish();
                    startActivity((Intent) result);
                    return;
                } else {
                    throw new Error("can not handle the result in onLastFragmentFinish");
                }
            } else {
                finish();
            }
        } else {
            MyLogger.kLog().d("pop back");
            try {
                // Pops synchronously, so the fragment found in the container afterwards is already
                // the new top.
                getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Tags are simple class names as set by startFragment, and flag 0 keeps the matching entry on
     * top; if no entry has that name nothing is popped, and the pop is scheduled rather than run
     * immediately.
     */
    public void popTo(Class<? extends NewBaseFragment> fragmentClass) {
        try {
            getSupportFragmentManager().popBackStack(fragmentClass.getSimpleName(),0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the matching entry is popped as well.
     */
    public void popToInclusive(Class<? extends NewBaseFragment> fragmentClass) {
        try {
            getSupportFragmentManager().popBackStack(fragmentClass.getSimpleName(),1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The tag is the simple class name, so all instances of one class share it. This differs from
     * replaceFragment by the extra addToBackStack(tag) call and by committing with commitAllowingStateLoss() instead of commit().
     */
    public void startFragment(NewBaseFragment fragment) {
        MyLogger.kLog().d("Start fragment " + fragment);
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getContainerId(), fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * No back-stack entry is added, so back cannot return to the replaced fragment, and commit()
     * throws if the activity state has already been saved.
     */
    public void replaceFragment(NewBaseFragment fragment) {
        MyLogger.kLog().d("Start fragment " + fragment);
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getContainerId(), fragment, tag);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and returning true from its onBackPressed consumes
        // the press.
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                handleBack();
            }
        } else {
            handleBack();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBarLeftClick(view);
        }

    }

    @Override
    public void onBarRightClick(View view) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBarRightClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container and its id must exist before setContentView and before any transaction, so
        // that findFragmentById and replace can locate it.
        container = new FrameLayout(this);
        container.setId(getContainerId());
        setContentView(container);
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        // With no NewBaseFragment in the container, the permission result is dropped.
        NewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onPermissionDenied(permission, isPermanentlyDenied);
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        NewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onPermissionGranted(permission);
        }
    }
}
