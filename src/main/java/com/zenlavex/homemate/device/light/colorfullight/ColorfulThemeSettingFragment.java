/*
 * Lets the user tune one light theme for a device. It reads the theme and device from the fragment
 * arguments and shows only the controls that the theme's type uses. It sends a theme JSON through
 * ThemeSettingModel when a slider is released, a swatch color is picked or defaults are asked for,
 * and each send schedules a delayed spinner that the reply cancels. On a successful reply, or when
 * a refresh load of the "theme" table finishes, the theme is re-read from ThemeDao and the whole
 * screen is rebuilt from it. Views must exist before updateUiByThemeType and initData run, and
 * requestListener must exist before any send.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.ThemeSettingModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.RoundImageView;
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;
import com.zenlavex.homemate.view.popup.SelectColorPopup;

import org.json.JSONObject;

public class ColorfulThemeSettingFragment extends BaseFragment implements View.OnClickListener, LoadTableController.LoadStateListener {
    private Device device;
    private SelectColorPopup colorPopup;
    private NavigationBar navigationBar;
    private TextView angleText, speedText, variationText, defaultText, themeTipsText, themeSpeedTipsText;
    private RoundImageView colorImage1, colorImage2, colorImage3, colorImage4;
    private DiscreteSeekBar angleSeekBar, speedSeekBar, variationSeekBar;
    private LinearLayout colorLayout, angleLayout, speedLayout, variationLayout;
    /**
     * Which of the four swatches the color popup edits. onClick sets it before the popup opens,
     * because the popup's callback reads this field rather than an argument.
     */
    private int selectedIndex;
    private Theme theme;
    /**
     * Fixed from the theme argument in onCreate; later reloads of theme do not change it, so the
     * visible control set stays as first chosen.
     */
    private int themeType;
    private ThemeSettingModel requestListener;
    /**
     * Message code and delay in milliseconds for the spinner: a reply within 1000 ms removes the
     * message, so the spinner never appears.
     */
    private final int refreshWhat = 1;
    private final int refreshDelay = 1000;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are expected, since later steps read theme and device without checks;
        // without a theme, themeType stays 0 and matches no case in updateUiByThemeType.
        theme = (Theme) getArguments().getSerializable("theme");
        device = (Device) getArguments().getSerializable("device");
        if (theme != null)
            themeType = theme.getThemeType();
        // Registered here and removed in onDestroyView; finished loads arrive in onLoadResult.
        LoadTableController.getInstance(getActivity()).addStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_colorful_theme_setting, container, false);
        // Views are looked up first because every later step touches them, and the request
        // listener is built before anything can send; loadTable runs last, so its asynchronous
        // refresh finds a fully built screen.
        initView(rootView);
        updateUiByThemeType();
        initEvent();
        initRequestListener();
        initData();
        initHandler();
        loadTable();
        return rootView;
    }

    private void initHandler() {
        // Built on the calling thread's looper, the main thread inside onCreateView, so the
        // callback may touch views. Any message just shows the navigation bar spinner, and
        // returning false lets the Handler's own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                navigationBar.showLoadProgressBar();
                return false;
            }
        });
    }

    @Override
    public void setData(Bundle intent) {

    }

    private void updateUiByThemeType() {
        /**
         * @see Theme#getThemeType()
         */
        switch (themeType) {
            // Type 1 shows speed and angle only.
            case 1: {
                speedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                variationLayout.setVisibility(View.GONE);
                angleText.setText(ColorfulThemeHelper.formatDegree(theme.getAngle()));
                speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getSpeed()));
                break;
            }
            // Type 2 shows speed plus the four color swatches, filled from theme colors 0 to 3.
            case 2: {
                speedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                variationLayout.setVisibility(View.GONE);
                speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getSpeed()));
                applyCollectionColors();
                break;
            }
            case 3:
            case 4:
            case 5: {
                speedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                variationLayout.setVisibility(View.GONE);
                speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getSpeed()));
                break;
            }
            // Type 6 shows speed and variation; the speed bar's range becomes 50..1000 here, and
            // initData's later setProgress applies against it.
            case 6: {
                speedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                variationLayout.setVisibility(View.VISIBLE);
                speedSeekBar.setMax(1000);
                speedSeekBar.setMin(50);
                speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getSpeed()));
                // Every caller runs initData right after this method, so this label is then
                // replaced by the plain "<variation>%" text.
                variationText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getVariation()));
                break;
            }
            // Any other type keeps the visibility set in the layout resource.
            default:
                break;
        }
    }

    /**
     * 拉取theme表
     */
    private void loadTable() {
        // Asks only for the "theme" table of this device, scoped to the current family and the
        // device uid; completion is reported later to onLoadResult.
        LoadParam param = LoadParam.getLoadDeviceSingleTableParam(getActivity(), FamilyPrefs.getCurrentFamilyId(),
                device.getDeviceId(), "theme", new String[]{device.getUid()});
        LoadTableController.getInstance(getActivity()).startLoad(param);
    }

    private void initData() {
        // Refills every label, tip and slider from the current theme whatever its type; nameType
        // picks the tips and the title.
        angleText.setText(ColorfulThemeHelper.formatDegree(theme.getAngle()));
        variationText.setText(theme.getVariation() + "%");
        speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, theme.getSpeed()));

        themeTipsText.setText(ColorfulThemeHelper.getThemeSettingTips(getActivity(), theme.getNameType()));
        themeSpeedTipsText.setText(ColorfulThemeHelper.getSpeedTips(getActivity(), theme.getNameType()));

        angleSeekBar.setProgress(theme.getAngle());
        speedSeekBar.setProgress(theme.getSpeed());
        variationSeekBar.setProgress(theme.getVariation());

        navigationBar.setCenterTitleText(ColorfulThemeHelper.getThemeName(getActivity(), theme.getNameType()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops requests still bound to requestListener, so no reply lands after the views are
        // gone, and stops receiving load results.
        BaseRequest2.stopRequests(requestListener);
        LoadTableController.getInstance(getActivity()).removeStateListener(this);
    }

    private void initView(View rootView) {
        angleText = (TextView) rootView.findViewById(R.id.tv_angle);
        speedText = (TextView) rootView.findViewById(R.id.tv_speed);
        variationText = (TextView) rootView.findViewById(R.id.tv_variation);
        defaultText = (TextView) rootView.findViewById(R.id.tv_setting_default);
        themeTipsText = (TextView) rootView.findViewById(R.id.tv_theme_tips);
        themeSpeedTipsText = (TextView) rootView.findViewById(R.id.tv_theme_speed_tips);

        colorImage1 = (RoundImageView) rootView.findViewById(R.id.iv_collection_color_1);
        colorImage2 = (RoundImageView) rootView.findViewById(R.id.iv_collection_color_2);
        colorImage3 = (RoundImageView) rootView.findViewById(R.id.iv_collection_color_3);
        colorImage4 = (RoundImageView) rootView.findViewById(R.id.iv_collection_color_4);

        colorLayout = (LinearLayout) rootView.findViewById(R.id.ll_color);
        angleLayout = (LinearLayout) rootView.findViewById(R.id.ll_angle);
        speedLayout = (LinearLayout) rootView.findViewById(R.id.ll_speed);
        variationLayout = (LinearLayout) rootView.findViewById(R.id.ll_variation);

        angleSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.angleDiscrete);
        // Each bar gets its first position as soon as it is found; initData sets it again later.
        angleSeekBar.setProgress(theme.getAngle());
        angleSeekBar.setPressed(true);
        speedSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.speedDiscrete);
        speedSeekBar.setProgress(theme.getSpeed());
        speedSeekBar.setPressed(true);
        variationSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.variationDiscrete);
        variationSeekBar.setProgress(theme.getVariation());
        variationSeekBar.setPressed(true);

        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
    }

    private void initEvent() {
        defaultText.setOnClickListener(this);
        colorImage1.setOnClickListener(this);
        colorImage2.setOnClickListener(this);
        colorImage3.setOnClickListener(this);
        colorImage4.setOnClickListener(this);

        // All three sliders update their label on every move but send only in onStopTrackingTouch,
        // so one drag sends one request.
        angleSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                angleText.setText(ColorfulThemeHelper.formatDegree(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int value = seekBar.getProgress();
                // Only the second override slot gets a value, the angle passed through floorToTen;
                // the speed and variation slots get -1.
                sendThemeJson(ColorfulThemeHelper.buildThemeJsonWithOverrides(theme, -1, ColorfulThemeHelper.floorToTen(value), -1));
            }
        });

        speedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                speedText.setText(ColorfulThemeHelper.formatThemeSpeed(theme, value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int value = seekBar.getProgress();
                // Speed goes in the first override slot, unrounded.
                sendThemeJson(ColorfulThemeHelper.buildThemeJsonWithOverrides(theme, value, -1, -1));
            }
        });

        variationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                MyLogger.kLog().d("value:" + value);
                variationText.setText(value + "%");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int value = seekBar.getProgress();
                // Variation goes in the third slot.
                sendThemeJson(ColorfulThemeHelper.buildThemeJsonWithOverrides(theme, -1, -1, value));
            }
        });
    }

    private void applyCollectionColors() {
        // Swatches 1 to 4 take theme colors 0 to 3 in order.
        colorImage1.setBackgroundColor(ColorfulThemeHelper.getColorArgb(theme, 0));
        colorImage2.setBackgroundColor(ColorfulThemeHelper.getColorArgb(theme, 1));
        colorImage3.setBackgroundColor(ColorfulThemeHelper.getColorArgb(theme, 2));
        colorImage4.setBackgroundColor(ColorfulThemeHelper.getColorArgb(theme, 3));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_collection_color_1:
                selectedIndex = 0;
                showColorPicker(0);
                break;
            case R.id.iv_collection_color_2:
                selectedIndex = 1;
                showColorPicker(1);
                break;
            case R.id.iv_collection_color_3:
                selectedIndex = 2;
                showColorPicker(2);
                break;
            case R.id.iv_collection_color_4:
                selectedIndex = 3;
                showColorPicker(3);
                break;
            // The reset is sent at once; the screen changes only when the reply triggers a reload.
            case R.id.tv_setting_default:
                sendThemeJson(ColorfulThemeHelper.buildThemeDefaultJson(theme));
                break;
        }
    }

    private void showColorPicker(int index) {
        // The popup is created once and reused. Its callback is built on first use, so it reads
        // selectedIndex at selection time, not the index passed to this call.
        if (colorPopup == null) {
            colorPopup = new SelectColorPopup(getActivity()) {
                @Override
                public void selectColor(int h, int s, int v) {
                    // The swatch is repainted with v at once, before the device replies; the theme
                    // update uses only h and s at selectedIndex.
                    setCollectionColor(v);
                    Theme newTheme = ColorfulThemeHelper.updateThemeColor(
                            theme,
                            selectedIndex,
                            h,
                            s
                    );
                    sendThemeJson(ColorfulThemeHelper.buildThemeJson(newTheme));
                }
            };
        }
        // getColorPair supplies the two values the popup opens with for this swatch.
        int[] values = ColorfulThemeHelper.getColorPair(theme, index);
        colorPopup.show(values[0], values[1]);
    }

    /**
     * 设置手机端的颜色色块
     */
    private void setCollectionColor(int color) {
        // An index outside 0..3 leaves every swatch unchanged.
        switch (selectedIndex) {
            case 0:
                colorImage1.setBackgroundColor(color);
                break;
            case 1:
                colorImage2.setBackgroundColor(color);
                break;
            case 2:
                colorImage3.setBackgroundColor(color);
                break;
            case 3:
                colorImage4.setBackgroundColor(color);
                break;
        }
    }

    private void sendThemeJson(JSONObject myThemeJSON) {
        // Sends with the userName field and this device; the reply arrives in
        // onThemeSettingResult.
        requestListener.setThemeSetting(userName, device, myThemeJSON);

        if (handler != null) {
            // Each send queues its own delayed message. For example, two quick sends queue two,
            // and the first reply's removeMessages clears both.
            handler.sendEmptyMessageDelayed(refreshWhat, refreshDelay);
        }
    }

    private void initRequestListener() {
        requestListener = new ThemeSettingModel() {
            @Override
            public void onThemeSettingResult(BaseEvent event) {
                // Pending messages are dropped first so that no spinner appears after the reply.
                // Then the spinner is cancelled in case it already showed: a reply at 300 ms
                // removes the message, while one at 1500 ms cancels the spinner that appeared at
                // 1000 ms.
                if (handler != null && handler.hasMessages(refreshWhat)) {
                    handler.removeMessages(refreshWhat);
                }
                navigationBar.cancelLoadProgressBar(true);
                // A non-zero result shows the server error text and keeps the current theme and
                // screen.
                if (event.getResult() != 0) {
                    ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ColorfulThemeSettingFragment.this.getActivity(), event.getResult()));
                    return;
                }
                // On success the stored theme is re-read by device id and nameType, so the screen
                // shows what was saved rather than what was sent.
                theme = ThemeDao.getInstance().findByDeviceAndNameType(device.getDeviceId(), theme.getNameType());
                updateUiByThemeType();
                initData();
            }
        };
    }


    @Override
    public void onLoadResult(LoadTarget target, boolean isRefresh, int result) {
        // Only a successful refresh of the "theme" table reloads; failures, non-refresh loads and
        // other tables are ignored.
        if (0 == result && isRefresh) {
            if (target != null && "theme".equals(target.tableName)) {
                MyLogger.kLog().i("Load finish,ready to refresh view.");
                theme = ThemeDao.getInstance().findByDeviceAndNameType(device.getDeviceId(), theme.getNameType());
                updateUiByThemeType();
                initData();
            }
        }
    }
}
