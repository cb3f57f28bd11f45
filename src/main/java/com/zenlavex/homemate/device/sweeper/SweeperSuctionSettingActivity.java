/*
 * Picker that lists three suction levels, tagged 1 to 3, as TextViews with LineViews between them.
 * The level passed in gets a check icon in onResume. Tapping a different level marks it, shows a
 * progress bar and sends it through SweeperPresenter.sendFanLevel, using the mode from
 * SweeperUtils.getSweepMode. The activity is the presenter's listener, but only onControlResult
 * acts. On result 0 it asks for a status refresh and returns the chosen level; otherwise it shows
 * error toasts and finishes without result data.
 */
package com.zenlavex.homemate.device.sweeper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

public class SweeperSuctionSettingActivity extends BaseActivity implements SweeperListener {

    /**
     * Key used both for the current level passed in and for the chosen level sent back.
     */
    public static final String EXTRA_SUCTION_LEVEL = "suctionLevel";
    private NavigationBar navigationBar;
    private List<String> suctionOptions = new ArrayList<String>();
    private LinearLayout optionContainer;
    private Device device;
    private SweeperPresenter presenter;
    private int suctionLevel;
    /**
     * Starts at 0, so the first tap on any level sends a command even if it matches the current
     * level. Later taps on the level already chosen are ignored.
     */
    private int selectedSuction;

    private void loadOptions() {
        suctionOptions.add(getString(R.string.colorful_theme_quietness));
        suctionOptions.add(getString(R.string.suction_normal));
        suctionOptions.add(getString(R.string.suction_strong));
    }

    /**
     * Three options build five children: option, line, option, line, option. The instanceof check
     * skips the LineViews. For example, option 2 puts the icon on child 2 and clears it from
     * children 0 and 4. A value of 0, the default for a missing extra, marks nothing.
     */
    private void updateOptionSelection(int option) {
        if (optionContainer.getChildCount() >= 5) {
            for (int i = 0; i < 5; i++) {
                if (optionContainer.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) optionContainer.getChildAt(i);
                    if (option == (int) tv.getTag()) {
                        setTextType(true, tv);
                    } else {
                        setTextType(false, tv);
                    }
                }
            }
        }
    }

    private void initData() {
        if (getIntent() != null) {
            device = (Device) getIntent().getSerializableExtra("device");
            // Defaults to 0 when the extra is absent, which matches no option tag.
            suctionLevel = getIntent().getIntExtra(EXTRA_SUCTION_LEVEL, 0);
        }
    }

    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.suction_setting));
        optionContainer = findViewById(R.id.actionGroup);
        // Clears whatever the layout already holds so that only the generated rows remain.
        optionContainer.removeAllViews();
        int size = suctionOptions != null ? suctionOptions.size() : 0;
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources()
                            .getDimension(R.dimen.list_item_height)
            );
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPaddingRelative((int) getResources()
                    .getDimension(R.dimen.padding_x4), 0, (int) getResources()
                    .getDimension(R.dimen.padding_x4), 0);
            textView.setTextSize(16);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(suctionOptions.get(i));
            // Only the first three rows get tags. onClick and updateOptionSelection both unbox the
            // tag, so any extra option needs one too. The tag values match the levels used by
            // showSuctionLevel and sendFanLevel.
            if (i == 0) {
                textView.setTag(1);
            } else if (i == 1) {
                textView.setTag(2);
            } else if (i == 2) {
                textView.setTag(3);
            }
            textView.setOnClickListener(this);
            optionContainer.addView(textView);
            // Separators go between rows only, not after the last one.
            if (i != size - 1) {
                LineView lineView = new LineView(this);
                optionContainer.addView(lineView);
            }
        }
    }

    private void setTextType(boolean isSelected, TextView textView) {
        if (isSelected) {
            Drawable drawable;
            // With a theme font colour set, the icon is a tinted one from ThemeDrawables;
            // otherwise it is the default check drawable.
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // Bounds must be set here because setCompoundDrawablesRelative uses the drawable's
            // existing bounds rather than sizing it.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onSecondaryLevel(Device target, int secondaryLevel) {

    }

    @Override
    public void onControlResult(String deviceId, int cmd, String errorCode) {
        MyLogger.wulog().i("onControlDeviceResult(), suction control,  deviceId = " + deviceId + " , result = " + cmd + " , errCode = " + errorCode + " , selectedSuction = " + selectedSuction);
        // Progress shown by onClick is hidden first, whether the control succeeded or failed.
        navigationBar.cancelLoadProgressBar(true);
        if (cmd == 0) {
            if (presenter != null && device != null) {
                // Requests a refresh, but the presenter ignores refresh results, so only the
                // device's own storage is affected.
                presenter.queryStatus(device.getDeviceId());
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SUCTION_LEVEL, selectedSuction);
            // The fragment checks only the request code, so passing it as the result code still
            // delivers the level.
            setResult(SweeperSettingFragment.REQUEST_CODE_SUCTION, intent);
            finish();
        } else {
            // Only these two result codes get the generic error toast keyed by the code; the error
            // string, if any, is shown separately.
            if (cmd == 26 || cmd == 30) {
                ToastUtil.showErrorToast(cmd);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                ToastUtil.showStringError(errorCode);
            }
            // Finishes without setResult, so the fragment receives null data and keeps its label.
            finish();
        }
    }

    @Override
    public void onAreaQueried(QuerySweeperAreaBean bean) {

    }

    @Override
    public void onModeStatus(Device target, int curMode, int status) {

    }

    @Override
    public void onFanLevel(Device target, int fanLevel) {

    }

    @Override
    public void onVoiceLevel(Device target, int voiceLevel) {

    }

    @Override
    public void onRawStatus(Device target, int rawStatus) {

    }

    @Override
    public void onSweepState(Device target, int state) {

    }

    @Override
    public void onBrushLevel(Device target, int brushLevel) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped before any tag is read.
        if (KeyboardUtils.isFastClick()) {
            return;
        }
        if (v instanceof TextView) {
            int tag = (int) v.getTag();
            if (tag == 1 || tag == 2 || tag == 3) {
                if (selectedSuction != tag) {
                    navigationBar.showLoadProgressBar();
                    this.selectedSuction = tag;
                    updateOptionSelection(tag);
                    // The mode comes from the DAO's stored status and is -1 when none is stored.
                    presenter.sendFanLevel(device,SweeperUtils.getSweepMode(device),tag);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_time_select_action);
        // The presenter takes this activity as its listener at construction. loadOptions must run
        // before initView because initView builds one row per loaded string.
        presenter = new SweeperPresenter(this);
        loadOptions();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView, so the five children exist when the current level is marked.
        updateOptionSelection(suctionLevel);
    }
}
