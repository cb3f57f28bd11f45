/*
 * Shows a colorful light's themes as a three-column grid with a brightness ruler, and either
 * drives the device directly or, when isAction is set, records the picked theme into an action.
 * The first onViewCreated binds the views and then runs initSettings, refreshThemeList,
 * initListener and loadThemes in that order; onShow repeats the same chain once initialized is
 * set, and onHide, onDestroyView and onDestroy undo the listener registrations. A load of the
 * "theme" table reports back through onLoadResult, which rebuilds the grid. Brightness moves
 * between the ruler's 0–100 scale and the device's 0–120 scale in both directions.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.RoundImageView;
import com.zenlavex.homemate.view.custom.rulerview.RulerView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ColorfulThemeFragment extends BaseColorfulFragment implements
        ColorfulLightContract.View2, RulerView.OnRulerViewScrollListener, View.OnTouchListener, ThemeAdapter.ThemeClickListener, LoadTableController.LoadStateListener {
    /**
     * Passed to helper.controlDevice and compared with the position stored in DeviceStatePrefs, to
     * tell whether this theme page is the selected action type.
     */
    private static final int THEME_ACTION_TYPE = 2;//主题动作的动作类型

    private RulerView rulerView;
    private TextView tvBrightness;
    private RoundImageView ivCurrentColor;
    private LinearLayout llBrightness;
    private RecyclerView recyclerTheme;

    /**
     * Full list from helper.getThemes(), replaced on every refreshThemeList before it is split
     * into the two groups below.
     */
    private List<Theme> themes;
    // 显示分类列表
    private List<Theme> displayThemes = new ArrayList<>();
    // 系统模式
    private List<Theme> systemThemes = new ArrayList<>();
    // 自定义模式
    private List<Theme> customThemes = new ArrayList<>();
    /**
     * refreshThemeList creates this only while it is null; later refreshes refill displayThemes in
     * place and set this same adapter on the RecyclerView again.
     */
    private ThemeAdapter adapter;
    private String levelText;//亮度值文本信息
    /**
     * Lets onViewCreated run the setup chain only once; after that, onShow is the path that
     * re-runs it.
     */
    private boolean initialized = false;//是否已经初始化过


    /**
     * 创建同步表的参数
     *
     * @param tableName
     * @return
     */
    private LoadParam createLoadParam(String tableName) {
        // Syncs one table for this device in the current family, scoped by the device uid.
        return LoadParam.getLoadDeviceSingleTableParam(getActivity(), FamilyPrefs.getCurrentFamilyId(), device.getDeviceId(), tableName, new String[]{device.getUid()});
    }

    /**
     * 初始化设置
     */
    private void initSettings() {
        MyLogger.sLog().d("初始化*********");
        // initSettings needs bindViews to have run first, because it reads rulerView and writes
        // tvBrightness.
        helper.controlDevice(device, action, THEME_ACTION_TYPE, isAction);
        levelText = String.valueOf(rulerView.getCurrentValue());
        //注册状态改变接收者
        DeviceStatusManager.getInstance(getActivity()).registerNewPropertyReport2(helper);
        MyLogger.sLog().d("注册：" + helper);
        // For example, a ruler value of 50 formats the level string with "50" and then appends
        // "%".
        tvBrightness.setText(String.format(getString(R.string.action_level), levelText) + "%");
    }

    private void refreshThemeList() {
        themes = helper.getThemes();
        displayThemes.clear();
        systemThemes.clear();
        customThemes.clear();
        //主题分组
        for (Theme theme : themes) {
            // A theme type of 0 goes to the system group; any other value goes to the custom
            // group.
            if (theme.getThemeType() == 0) {
                systemThemes.add(theme);
            } else {
                customThemes.add(theme);
            }
        }
        //添加自定义组标识
        if (customThemes.size() > 0) {
            // A placeholder Theme typed -101 heads the custom block, and one typed -100 heads the
            // system block, with custom first. For example, 3 custom and 2 system themes give 7
            // rows: header, 3 custom, header, 2 system.
            Theme theme = new Theme();
            theme.setThemeType(-101);
            displayThemes.add(theme);
            displayThemes.addAll(customThemes);
        }
        //添加系统模式组标识
        if (systemThemes.size() > 0) {
            Theme theme = new Theme();
            theme.setThemeType(-100);
            displayThemes.add(theme);
            displayThemes.addAll(systemThemes);
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerTheme.setLayoutManager(layoutManager);
        recyclerTheme.setItemAnimator(new DefaultItemAnimator());

        //显示该设备当前设置的模式
        if (isAction && device != null) {
            // When the stored position equals THEME_ACTION_TYPE, the confirm button is enabled
            // only if a theme is picked or the action's theme id still exists in the theme table.
            selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(),
                    device.getDeviceId());
            // The action's stored theme id is looked up only when nothing has been picked yet, so
            // a theme chosen in onImageClick survives later refreshes.
            if (theme == null) {
                theme = ThemeDao.getInstance().findByThemeId(action.getThemeId());
            }
            // When the stored position is the theme type, the confirm button's state follows
            // whether a theme is available.
            if (selectedIndex == THEME_ACTION_TYPE) {
                if (theme != null) {
                    ((ColorfulLightActionActivity) getActivity()).setRightEnabled(true);
                } else {
                    ((ColorfulLightActionActivity) getActivity()).setRightEnabled(false);
                }
            }
        }
        if (adapter == null) {
            adapter = new ThemeAdapter(getActivity(), displayThemes, theme, isAction);
        }

        recyclerTheme.setAdapter(adapter);
        // View types 1 and 2 fill the whole row of 3 spans; every other type takes a single cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                //TITLE类型占满一行
                if (itemViewType == 1 || itemViewType == 2) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * 取消资源
     */
    private void unregisterListeners() {
        // Each reference is checked because onHide, onDestroyView and onDestroy all call this,
        // possibly before the views exist or after the adapter was cleared.
        if (rulerView != null) {
            rulerView.setScrollingListener(null);
        }

        if (llBrightness != null) {
            llBrightness.setOnTouchListener(null);
        }

        if (adapter != null) {
            adapter.setThemeClickListener(null);
        }
        DeviceStatusManager.getInstance(getActivity()).unregisterNewPropertyReport(helper);
        MyLogger.sLog().d("反注册：" + helper);
    }

    /**
     * 给监听
     */
    private void initListener() {
        rulerView.setScrollingListener(this);
        llBrightness.setOnTouchListener(this);
        // This needs the adapter, so it must run after refreshThemeList.
        adapter.setThemeClickListener(this);
    }

    private void bindViews(View view) {
        rulerView = view.findViewById(R.id.rulerView);
        tvBrightness = view.findViewById(R.id.tv_brightness);
        ivCurrentColor = view.findViewById(R.id.iv_current_color);
        llBrightness = view.findViewById(R.id.ll_brightness);
        recyclerTheme = view.findViewById(R.id.recycler_theme);

        //区分场景和功能
        if (isAction) {
            llBrightness.setVisibility(View.GONE);
        } else {
            llBrightness.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载主题同步表
     */
    private void loadThemes() {
        // The result arrives in onLoadResult; this fragment registers itself as a load listener in
        // onCreate.
        LoadTableController.getInstance(getActivity()).startLoad(createLoadParam("theme"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (!initialized) {
            MyLogger.sLog().d();
            initialized = true;
            initSettings();
            refreshThemeList();
            initListener();
            loadThemes();
        }
    }

    @Override
    public void onControlResult(int result) {
        // A result of 0 counts as success; any other code is shown as an error toast.
        if (result != 0) {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void showMessage(String text) {

    }

    @Override
    public void onBackResult(int result) {
    }

    @Override
    public void onConfirmResult(int result) {
        // Only result 2 stops control. In action mode with a picked theme, it then writes the
        // theme into the action: it zeroes the four values and sets the theme id, the display name
        // and the "theme control" command.
        if (result == 2) {
            helper.stopControl();
            //缓存应用的主题信息
            if (isAction && action != null && theme != null) {
                action.setValue1(0);
                action.setValue2(0);
                action.setValue3(0);
                action.setValue4(0);
                action.setThemeId(theme.getThemeId());
                action.setActionName(ColorfulThemeHelper.getThemeName(getActivity(), theme.getNameType()));
                action.setCommand("theme control");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colorful_theme, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.sLog().d();
        // The listener stays registered for the whole fragment lifetime and is removed in
        // onDestroy.
        LoadTableController.getInstance(getActivity()).addStateListener(this);
    }


    @Override
    public void onShow() {
        if (initialized) {
            initSettings();
            refreshThemeList();
            initListener();
            loadThemes();

            if (isAction && device != null) {
                selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(), device.getDeviceId());
                // After setup is re-run, device control is stopped again if the stored position is
                // the theme type.
                if (selectedIndex == THEME_ACTION_TYPE) {
                    helper.stopControl();
                }
            }
        }
    }

    @Override
    public void onHide() {
        unregisterListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadTableController.getInstance(getActivity()).removeStateListener(this);
        unregisterListeners();
        // Setting adapter to null makes any later refreshThemeList build a new adapter.
        adapter = null;
        helper = null;
    }

    /**
     * 亮度尺拖动时回调
     *
     * @param value1
     * @param value2 显示的刻度值
     */
    @Override
    public void onChanged(RulerView view, Object value1, Object value2) {
        tvBrightness.setText(String.format(getString(R.string.action_level), String.valueOf(value2)) + "%");
        //将0-100的刻度值换算为0-120的亮度值
        int brightness = (int) ((view.getCurrentValue() * 120) / 100.0);
        helper.setSaturation(brightness, 1);
    }

    /**
     * 亮度尺显示值改变时回调
     *
     * @param value1
     * @param value2 显示的刻度值
     */
    @Override
    public void onChangedShow(RulerView view, Object value1, Object value2) {
        tvBrightness.setText(String.format(getString(R.string.action_level), String.valueOf(value2)) + "%");
    }

    /**
     * 开始滚动时调用
     *
     * @param view
     */
    @Override
    public void onScrollingStarted(RulerView view) {
    }

    /**
     * 滚动结束时调用
     *
     * @param view
     */
    @Override
    public void onScrollingFinished(RulerView view) {
        int brightness = (int) ((view.getCurrentValue() * 120) / 100.0);
        // The same conversion is sent once more with flag 0 when scrolling stops.
        helper.setSaturation(brightness, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MOVE has no break and falls into default, which only breaks. Returning false lets
        // the ruler still receive the event.
        switch (event.getAction()) {
            //点击按钮阻止上一层的view获取滑动事件
            case MotionEvent.ACTION_DOWN:
                llBrightness.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //放开同时将事件放开让上层view获取
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                llBrightness.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                llBrightness.getParent().requestDisallowInterceptTouchEvent(true);
            default:
                break;
        }
        return false;
    }

    /**
     * 模式改变回调
     *
     * @param themeType
     * @param brightness
     * @param saturation
     * @param speed
     * @param mode
     * @param isRecover  是否是恢复状态
     */
    @Override
    public void onThemeChanged(int themeType, int brightness, int saturation, int speed, int mode, boolean isRecover) {
        // Property reports can arrive while the fragment is detached, and getString would throw
        // then.
        if (!isAdded()) {
            return;
        }
        // Inverse conversion with rounding: device brightness 60 gives 50, and 100 gives 83.33,
        // which becomes 83. A ruler value of 33 therefore round-trips as 33 → 39 → 32.5 → 33.
        int value = (int) Math.round((brightness * 100) / 120.0);
        rulerView.setCurrentValue(value);
        tvBrightness.setText(String.format(getString(R.string.action_level), rulerView.getCurrentValue() + "") + "%");
        ColorfulThemeHelper.setThemeBackground(getActivity(), ivCurrentColor, device, isAction);
    }

    /**
     * 图片点击回调
     *
     * @param view
     */
    @Override
    public void onImageClick(View view) {
        // Each grid image carries its Theme as the view tag.
        Theme theme = (Theme) view.getTag();
        if (isAction) {
            this.theme = theme;
            //启用barButton按钮
            ((ColorfulLightActionActivity) getActivity()).setRightEnabled(true);
        } else {
            // Outside action mode, the theme is read again by device id and name type, so the JSON
            // is built from this device's stored copy.
            Theme nowTheme = ThemeDao.getInstance().findByDeviceAndNameType(device.getDeviceId(), theme.getNameType());
            JSONObject color = ColorfulThemeHelper.buildThemeJson(nowTheme);
            helper.sendThemeJson(color);
        }
    }

    /**
     * 点击修改主题
     *
     * @param view
     */
    @Override
    public void onTextClick(View view) {
        Theme theme = (Theme) view.getTag();
        Intent intent = new Intent();
        intent.setClass(getActivity(), ColorfulThemeSettingActivtiy.class);
        // The keys "theme" and "device" must match what ColorfulThemeSettingActivtiy reads.
        intent.putExtra("theme", theme);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 主题列表更新回调
     *
     * @param target
     * @param startSuccess
     * @param progressStatus
     */
    @Override
    public void onLoadResult(LoadTarget target, boolean startSuccess, int progressStatus) {
        // Only a successful load with status 0 of the "theme" table refreshes the grid; other
        // tables are ignored.
        if (progressStatus == 0 && startSuccess && target != null) {
            if ("theme".equals(target.tableName)) {
                MyLogger.kLog().i("Load finish,ready to refresh view.");
                refreshThemeList();
            }
        }
    }

    /**
     * 用来设置加载动画（此页面无）
     *
     * @param isLoading
     */
    @Override
    public void setLoading(boolean isLoading) {
    }

}
