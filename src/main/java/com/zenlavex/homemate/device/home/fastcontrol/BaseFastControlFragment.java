/*
 * Quick-control dialog base: onCreate reads a serialized Device from the "device" argument,
 * dismisses at once if it is missing, and otherwise records its id and registers with EventBus,
 * which onDestroy undoes. Subclasses inflate their own layout and hand it to createDialog, which
 * wraps it in a styled Dialog and, in a pre-draw pass, paints a screenshot of the host activity
 * window behind it. onResume refreshes nameView and iconView when a subclass has assigned them,
 * and onResultReturn handles control replies. onDismiss notifies the listener for device type 5
 * and finishes a hosting FastControlActivity, and any FastControlEvent posted on EventBus closes
 * the dialog.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.callback.ExtendedResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.device.FastControlActivity;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 快速控制界面的父布局
 */
public class BaseFastControlFragment extends DialogFragment implements View.OnClickListener, ExtendedResultListener, DialogInterface.OnDismissListener {
    /**
     * Copied from device in onCreate; used as the key for lookups and commands.
     */
    protected String deviceId;
    /**
     * Set from the "device" argument in onCreate; when it is null the fragment dismisses itself
     * there.
     */
    protected Device device;
    /**
     * Subclasses assign these views; onResume fills nameView and iconView only when they are
     * non-null.
     */
    protected TextView nameView;
    protected ImageView iconView;
    protected ImageView timerView, setupView;
    /**
     * Receives onRefresh3 through notifyListenerClose when a type-5 device's panel is dismissed.
     */
    private FastControlCallback listener;

    /**
     * 此方法用来显示背景，使用户感觉在dialog背景是一个虚拟的界面。
     */
    protected Dialog createDialog(View view) {
        // Target view for the screenshot background; its view tree observer is also the one the
        // listener is removed from.
        final View flParent = view.findViewById(R.id.fl_parent);
        // add listener to get the active window screenshot as a background for the dialog(Canvas)
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Any failure while capturing is printed and swallowed, so the dialog still shows,
                // only without the screenshot background.
                try {
                    // capture screenshot from the main window
                    final View view = getActivity().getWindow().getDecorView();
                    view.setDrawingCacheEnabled(true);
                    // build the cache, if it isn't there yet
                    view.buildDrawingCache(true);
                    // get the bitmap representing the view (cache)
                    Bitmap screenshot = view.getDrawingCache();
                    // Rows to cut from the top. Example: a 1920 px high screenshot with a 72 px
                    // status bar is cropped to start at row 72, leaving a height of 1848.
                    int startY = 0;
                    if (!StatusBarHelper.isSupported()) {
                        // if we cannot hide status-bar, then
                        // we clip it from screenshot
                        int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
                        startY = statusBarHeight;
                    }
                    if (screenshot != null) {
                        // crop the status-bar area off the top of the screenshot
                        screenshot = Bitmap.createBitmap(
                                screenshot, 0, startY,
                                screenshot.getWidth(), screenshot.getHeight() - startY);

                        // use the screenshot as the dialog background
                        BitmapUtil.applyBackground(getActivity(), screenshot, flParent);
                    }
                    // release the window's drawing cache once the screenshot has been taken
                    view.destroyDrawingCache();
                    // Disabling the cache after destroying it returns the decor view to normal
                    // drawing without a kept cache.
                    view.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // don't forget to remove this listener
                    flParent.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // Returning true lets the current draw pass go ahead.
                return true;
            }

        });

        // Subclasses return this Dialog from onCreateDialog.
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);

        return dialog;
    }

    public FastControlCallback getListener() {
        return listener;
    }

    public void setListener(FastControlCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets resId as the top compound drawable. Bounds must be set explicitly because
     * setCompoundDrawablesRelative does not size the drawable; the isAdded check avoids
     * getResources on a detached fragment, which throws.
     */
    protected void setTextDrawable(int resId, TextView textView) {
        MyLogger.jLog().d("updateTextViewState");
        if (isAdded()) {
            MyLogger.jLog().d("updateTextViewState=true");
            Drawable up = getResources().getDrawable(resId);
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, up, null, null);
        }
    }

    /**
     * Both branches pass "#d0d0d0" as the third colour; enabled passes empty strings for the first
     * two, disabled passes "#898989" for both.
     */
    protected void setTextDrawableWithState(int resId, TextView textView, boolean enable) {
        MyLogger.jLog().d("updateTextViewState");
        if (isAdded()) {
            MyLogger.jLog().d("updateTextViewState=true");
            Drawable up;
            if (enable) {
                up = ThemeDrawables.getInstance().getTriColorStateDrawable("", "", "#d0d0d0", resId);
            } else {
                up = ThemeDrawables.getInstance().getTriColorStateDrawable("#898989", "#898989", "#d0d0d0", resId);
            }
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, up, null, null);
        }
    }

    /**
     * True when an activity is attached and, for a BaseActivity, it is neither finishing nor
     * destroyed; other activity types count as working, and an exception from the check counts as
     * not working.
     */
    protected boolean isActivityWork() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                try {
                    return !((BaseActivity) activity).isFinishingOrDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    protected boolean isFragmentWork() {
        return isActivityWork() && isAdded() && !isDetached();
    }

    @Override
    public void onClick(View view) {
        // The base class only logs the click; subclasses call super and then dispatch on the view
        // id.
        MyLogger.kLog().d("fragment:" + this.getClass().getSimpleName() + ",view:" + view);
    }

    /**
     * create时，获取默认界面的一些数据
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.commLog().d("fragment:" + this.getClass().getSimpleName());
        // Arguments must be set before creation, or getArguments returns null and this line
        // throws.
        device = (Device) getArguments().getSerializable("device");
        if (device == null) {
            // Returning here skips EventBus registration, so the unregister in onDestroy runs for
            // a subscriber that was never registered; its try/catch absorbs that.
            this.dismissAllowingStateLoss();
            return;
        }

        deviceId = device.getDeviceId();

        // Registration errors are logged rather than thrown, so creation still finishes.
        try {
            //注册EventBus
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.commLog().d("fragment:" + this.getClass().getSimpleName());
        try {
            //取消注册EventBus
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        MyLogger.commLog().d("fragment:" + this.getClass().getSimpleName());

        // Only device type 5 tells the listener the panel closed.
        if (device != null && device.getDeviceType() == 5) {
            notifyListenerClose();
        }

        // When the panel is shown by a FastControlActivity, dismissing it also finishes that
        // activity.
        if (getActivity() != null && getActivity() instanceof FastControlActivity) {
            getActivity().finish();
        }

    }

    //收到事件时关闭界面
    public final void onEventMainThread(FastControlEvent fastControlEvent) {
        // Every registered instance closes on this event; the state-loss variant lets it close
        // even after the activity has saved state.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Replies that arrive after the fragment is detached are ignored.
        if (event == null || !isAdded()) {
            return;
        }
        //设备已被删除时回到主界面
        if (event.getResult() == 30 || event.getResult() == 26) {
            MyLogger.kLog().e(device + " is deleted,go to mainactivity");
            // Goes to MainActivity, then closes the panel; the return also skips the error toast
            // below.
            Intent intent = new Intent(this.getActivity(), MainActivity.class);
            startActivity(intent);
            this.dismissAllowingStateLoss();
            return;
        }

        // Other failures show an error toast; successful replies do nothing here.
        if (!event.isSuccess()) {
            ToastUtil.showEventError(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.commLog().d("fragment:" + this.getClass().getSimpleName());

        // Runs on each resume, so a renamed device or changed icon shows when the user returns.
        if (device != null) {
            if (nameView != null) {
                nameView.setText(device.getDeviceName());
            }

            if (iconView != null) {
                Drawable deviceIcon = getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, false, true));
                iconView.setImageDrawable(deviceIcon);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width fills the screen and height wraps the content; getDialog is non-null here because
        // subclasses build the dialog in onCreateDialog.
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 通知界面隐藏
     */
    protected void notifyListenerClose() {
        // Does nothing when no listener was set.
        if (listener != null) {
            listener.onRefresh3();
        }
    }

}
