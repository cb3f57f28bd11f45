/*
 * Builds and drives the device-connection screen: it inflates and binds its layout once, wires its
 * click, text and checkbox listeners, and moves between panels when switchStep is called. Views
 * are bound in createContentView, so switchStep, updatePasswordVisibility and the radar methods
 * rely on that running first. Two listeners handle the on-screen keyboard. One watches the content
 * view's height and collapses the Wi-Fi image while the password panel is shown. The other watches
 * the activity window and slides the scrolling content up so the password field stays visible. The
 * current step field is shared with the height listener, which keeps Next hidden during new setup.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeDrawables;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BaseApConnectFragment extends BaseApAddFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.layoutProgress)
    View layoutProgress;
    @BindView(R.id.layoutSearch)
    View layoutSearch;
    @BindView(R.id.layoutError)
    View layoutError;
    @BindView(R.id.layoutInput)
    View layoutInput;
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.btnRetry)
    TextView btnRetry;
    @BindView(R.id.tvLargeNotFound)
    TextView tvLargeNotFound;
    @BindView(R.id.layoutIvWifiInput)
    ConstraintLayout layoutIvWifiInput;
    @BindView(R.id.ivRadarConnectBg)
    ImageView ivRadarConnectBg;
    @BindView(R.id.ivRadarConnectScanner)
    ImageView ivRadarConnectScanner;
    @BindView(R.id.editInputWifiPwd)
    EditTextWithCompound editInputWifiPwd;
    @BindView(R.id.cbPwdVisibility)
    CheckBox cbPwdVisibility;
    @BindView(R.id.tvWifiSelected)
    TextView tvWifiSelected;
    @BindView(R.id.tvToSelectWifi)
    TextView tvToSelectWifi;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.btnFinish)
    TextView btnFinish;
    @BindView(R.id.tvWifiPwdLengthTips)
    TextView tvWifiPwdLengthTips;
    @BindView(R.id.tvNoIdeas)
    TextView tvNoIdeas;
    @BindView(R.id.tvConnectCountdown)
    TextView tvConnectCountdown;
    @BindView(R.id.rvSteps)
    RecyclerView rvSteps;
    @BindView(R.id.rvErrorSteps)
    RecyclerView rvErrorSteps;
    @BindView(R.id.tvDeviceConnectFailTips)
    TextView tvDeviceConnectFailTips;
    @BindView(R.id.tvDeviceConnectFailTitle)
    TextView tvDeviceConnectFailTitle;
    @BindView(R.id.addDeviceNum)
    TextView addDeviceNum;
    @BindView(R.id.btnPrevious)
    TextView btnPrevious;
    @BindView(R.id.tvInputWifiTips)
    TextView tvInputWifiTips;
    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar pbAddDevicesProgress;
    @BindView(R.id.llScrollContent)
    LinearLayoutCompat llScrollContent;

    /**
     * One adapter is set on both rvSteps and rvErrorSteps, so the position selected in switchStep
     * shows in both lists.
     */
    ConnectStepAdapter errorStepAdapter;

    private Animation radarAnimation;

    /**
     * Registered on the activity's decor view rather than on this fragment's view, so it is kept
     * here for removal in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Step ids passed to switchStep. STEP_SEARCH_DONE changes nothing there, and STEP_ERROR_STEPS
     * only moves the adapter selection.
     */
    public static final int STEP_SEARCH = 0;
    public static final int STEP_SEARCH_DONE = 1;
    public static final int STEP_INPUT_WIFI = 2;
    public static final int STEP_CONNECTING = 3;
    public static final int STEP_RETRY_SEARCH = 4;
    public static final int STEP_ERROR_STEPS = 5;
    public static final int STEP_NEW_SETUP = 6;

    /**
     * Read by the height listener, so switchStep stores it before touching any view.
     */
    public int step = STEP_SEARCH;

    /**
     * Full height of the Wi-Fi image area, captured once on the first height change; 0 means not
     * yet captured.
     */
    private int layoutHeight = 0;

    @Override
    protected View createContentView() {
        // An existing rootView is returned as is, so the bind call and listeners below are added
        // only for a freshly inflated view.
        View contentView = rootView;
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(requireActivity());
            contentView = inflater.inflate(R.layout.fragment_connect_device, null, false);
        } else {
            return contentView;
        }

        // Must come before any bound field is used below; until then every view field is null.
        ButterKnife.bind(this, contentView);

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Height changes are ignored unless the password input panel is showing.
                if (layoutInput.getVisibility() == View.VISIBLE) {
                    int inputHeight = bottom - top;
                    int oldInputHeight = oldBottom - oldTop;
                    // 根布局高度变化时折叠或恢复 Wi-Fi 图片区域
                    if (inputHeight != 0 && oldInputHeight != 0 && inputHeight != oldInputHeight) {
                        // Both heights must be nonzero, which skips the first layout pass.
                        // Example: a root going from 1800 to 1100 px collapses the image to 0 and
                        // hides Next. Going back to 1800 restores the cached height and shows Next
                        // again. The height is cached before the first collapse, so it is the full
                        // size.
                        if (layoutHeight == 0) {
                            layoutHeight = layoutIvWifiInput.getMeasuredHeight();
                        }
                        MyLogger.ylog().i("onLayoutChange: " + layoutHeight);
                        ViewGroup.LayoutParams ivWifiInputLp = layoutIvWifiInput.getLayoutParams();
                        // A shrinking root (keyboard shown) collapses the image and hides Next. A
                        // growing root restores both, except Next in new setup.
                        ivWifiInputLp.height = inputHeight > oldInputHeight ? layoutHeight : 0;
                        layoutIvWifiInput.setLayoutParams(ivWifiInputLp);
                        btnNext.setVisibility(inputHeight > oldInputHeight && step != STEP_NEW_SETUP ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        // The title is the "add" text followed directly by the device name, or else by the type
        // name. If neither is available it is the "add" text alone.
        String title = StringUtils.getString(R.string.add);
        if (device != null) {
            title += device.getDeviceName();
        } else if (!TextUtils.isEmpty(deviceTypeName)) {
            title += deviceTypeName;
        }
        navigationBar.setCenterTitleText(title);

        // Both radar images are passed through ThemeDrawables, so they follow the current theme.
        ivRadarConnectBg.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ResourceUtils.getDrawable(R.drawable.add_radar_bg1)));
        ivRadarConnectScanner.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ResourceUtils.getDrawable(R.drawable.add_radar_upper1)));

        tvLargeNotFound.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Any toggle re-applies masking through updatePasswordVisibility.
        cbPwdVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePasswordVisibility();
            }
        });
        editInputWifiPwd.setLoginBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only afterTextChanged is used. It hands the final text to onWifiPasswordChanged.
        editInputWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onWifiPasswordChanged(s);
            }
        });
        tvNoIdeas.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Every click below is handled by this fragment's own onClick.
        tvNoIdeas.setOnClickListener(this);
        tvLargeNotFound.setOnClickListener(this);
        tvToSelectWifi.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);

        // Initial progress 2 matches the default STEP_SEARCH. Masking is applied once here for the
        // checkbox's starting state.
        updateProgress(contentView, 2);
        updatePasswordVisibility();

        errorStepAdapter = new ConnectStepAdapter();
        rvSteps.setAdapter(errorStepAdapter);
        rvErrorSteps.setAdapter(errorStepAdapter);

        addDeviceNum.setText(String.format(getString(R.string.dont_leave_while_connecting), getString(R.string.app_name)));

        ThemeDrawables.getInstance().setProgressBar(pbAddDevicesProgress, DensityUtil2.dpToPx(3));

        // 监听键盘弹出
        View root = contentView.getRootView(); // 获取根视图

        // Runs on every global layout of the window. Example: root height 2340 and a visible frame
        // ending at 1500 gives 840, which is above 150 px, so the content shifts. A frame ending
        // at 2340 gives 0, so the content resets.
        globalLayoutListener = () -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect); // 获取可见区域

// 计算键盘高度
            int screenHeight = root.getRootView().getHeight();
            int keypadHeight = screenHeight - rect.bottom;

            if (keypadHeight > 150) { // 判断键盘是否弹出（键盘高度阈值）
                shiftContentForKeyboard(keypadHeight);
            } else {
                resetContentTranslation();
            }
        };
        // Removed in onDestroy with the same instance.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        return contentView;
    }

    /**
     * 根据输入框位置动态调整内容偏移
     */
    private void shiftContentForKeyboard(int keypadHeight) {
        // 获取输入框在屏幕中的位置
        int[] location = new int[2];
        editInputWifiPwd.getLocationOnScreen(location);
        // Screen position includes the current translation of the content, so it is taken out.
        int editTextBottom = location[1] - (int) llScrollContent.getTranslationY() + editInputWifiPwd.getHeight();

        // 计算屏幕可见高度（排除键盘）
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: heightPixels 2200 and keypadHeight 800 give visibleHeight 1400. A field bottom
        // at 1500 plus the 20 px margin exceeds that by 120, so the content moves to translationY
        // -120. When the field is not covered, the translation is left unchanged.
        int visibleHeight = screenHeight - keypadHeight;

        // 仅当输入框被键盘遮挡时才调整
        if (editTextBottom + 20 > visibleHeight) {
            int offset = (editTextBottom + 20) - visibleHeight;
            llScrollContent.setTranslationY(-offset); // 反向平移内容
        }
    }

    /**
     * 重置内容位置
     */
    private void resetContentTranslation() {
        // Called from the window listener whenever the keyboard gap is 150 px or less.
        llScrollContent.setTranslationY(0);
    }

    /**
     * Empty hook called after every edit of the password field.
     */
    public void onWifiPasswordChanged(Editable s) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Nulling the field stops a second onDestroy from removing the listener twice.
        if (globalLayoutListener != null) {
            requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        super.onDestroy();
    }

    public void startRadarAnimation() {
        // The null check covers calls made after unbind has cleared the view fields.
        if (ivRadarConnectScanner != null) {
            if (radarAnimation == null) {
                // Loaded on first use and reused by later starts.
                radarAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.rotate_anim);
            }
            ivRadarConnectScanner.startAnimation(radarAnimation);
        }
    }

    public void stopRadarAnimation() {
        if (ivRadarConnectScanner != null) {
            ivRadarConnectScanner.clearAnimation();
        }
    }

    public void updatePasswordVisibility() {
        // Checked shows the password as plain text. Unchecked masks it.
        if (cbPwdVisibility.isChecked()) {
            editInputWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editInputWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        editInputWifiPwd.setSelection(editInputWifiPwd.getText().toString().length());
    }

    /**
     * Each case changes only some views and leaves the rest as they were. For example,
     * STEP_RETRY_SEARCH does not hide layoutError. Progress is set to 2, 3 or 4 on the rootView
     * that the base fragment holds.
     */
    void switchStep(int step) {
        this.step = step;
        switch (step) {
            case STEP_SEARCH:
                updateProgress(rootView, 2);
                layoutInput.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                break;
            case STEP_SEARCH_DONE:
                break;
            case STEP_INPUT_WIFI:
                updateProgress(rootView, 3);
                layoutInput.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                break;
            case STEP_CONNECTING:
                // Adapter positions 0, 1 and 2 are selected by STEP_CONNECTING, STEP_RETRY_SEARCH
                // and STEP_ERROR_STEPS.
                errorStepAdapter.setSelectedPosition(0);
                updateProgress(rootView, 4);
                layoutInput.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                break;
            case STEP_RETRY_SEARCH:
                errorStepAdapter.setSelectedPosition(1);
                updateProgress(rootView, 4);
                layoutInput.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                break;
            case STEP_ERROR_STEPS:
                errorStepAdapter.setSelectedPosition(2);
                break;
            case STEP_NEW_SETUP:
                // Swaps Next for Finish and hides progress and Previous. The height listener also
                // keeps Next hidden while step is STEP_NEW_SETUP.
                navigationBar.setCenterTitleText(getString(R.string.new_add_device_setup_net));
                btnNext.setVisibility(View.GONE);
                btnFinish.setVisibility(View.VISIBLE);
                layoutInput.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.GONE);
                btnPrevious.setVisibility(View.GONE);
                break;
        }
    }
}
