/*
 * Edits one channel of a device: it adds a new one, renames or renumbers one passed in as
 * custom_channel, or deletes it. The name and number come from the intent, from text watchers on
 * the edit fields, or from SelectChannelActivity. Each change goes through updateButtonState,
 * which decides whether saving is allowed. Save and delete send a CustomChannel through
 * CustomChannelApi with one shared callback. On success that callback closes the screen, either by
 * opening CommonChannelListActivity or by returning a result to the caller.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.channel.CustomChannelApi;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class ChannelInfoActivity extends BaseActivity {
    /**
     * Request code for SelectChannelActivity; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_SELECT_CHANNEL = 1;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.civ_channel_name)
    CustomItemView civ_channel_name;
    @BindView(R.id.et_channel_name)
    EditText etChannelName;
    @BindView(R.id.et_channel_number)
    EditText et_channel_number;
    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.rl_channel_name)
    RelativeLayout rlChannelName;
    /**
     * The channel being edited; null means this screen adds a new channel, which also keeps the
     * delete button hidden.
     */
    private CustomChannel customChannel;
    private Device device;
    private CustomChannelApi channelApi;
    private HttpCallBack<CustomChannel> callBack;
    private String mainSource;
    private String channelNumber;
    private String channelName;
    /**
     * Set when the intent carried a channel_name; together with mainSource it decides where a
     * successful add leads.
     */
    private boolean channelNameGiven;

    /**
     * The channel always gets the current device's id; the update path adds the existing id and
     * sequence afterwards.
     */
    private CustomChannel buildChannel(String channelName, int channel) {
        CustomChannel customChannel = new CustomChannel();
        customChannel.setChannelName(channelName);
        customChannel.setChannel(channel);
        customChannel.setDeviceId(this.device.getDeviceId());
        return customChannel;
    }

    /**
     * Lazily creates the API object and one callback shared by add, update and delete, so repeated
     * taps reuse the same instances.
     */
    private void initCallBacks() {
        if (this.channelApi == null) {
            this.channelApi = new CustomChannelApi();
        }
        if (this.callBack == null) {
            this.callBack = new HttpCallBack<CustomChannel>() {
                public void onFail(int errorCode, String error) {
                    ChannelInfoActivity.this.nar.cancelLoadProgressBar(true);
                    // For error code 3 the device is removed with DeviceTypeUtil.deleteDevice, a
                    // device view event is posted and every activity except MainActivity is
                    // finished; any other code only shows a toast.
                    if (errorCode == 3) {
                        ToastUtil.showBleError(FailType.HTTP, errorCode);
                        DeviceTypeUtil.deleteDevice(ChannelInfoActivity.this, ChannelInfoActivity.this.device);
                        ViewEvent.postViewEvent("device");
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                        return;
                    }
                    ToastUtil.showBleError(FailType.HTTP, errorCode);
                }

                public void onSuccess(HttpResult<CustomChannel> httpResult) {
                    ChannelInfoActivity.this.nar.cancelLoadProgressBar(true);
                    boolean isSource = RemoteControlActivity.class.getName().equals(ChannelInfoActivity.this.mainSource);
                    // An add that began from a given channel name or from RemoteControlActivity
                    // opens the channel list. Every other case returns RESULT_OK with the channel
                    // this screen was opened with, which is null for an add.
                    if (ChannelInfoActivity.this.customChannel == null && (ChannelInfoActivity.this.channelNameGiven || isSource)) {
                        ActivityNavigator.startDeviceActivity(ChannelInfoActivity.this, CommonChannelListActivity.class, ChannelInfoActivity.this.device);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("custom_channel", ChannelInfoActivity.this.customChannel);
                        ChannelInfoActivity.this.setResult(RESULT_OK, data);
                    }
                    ChannelInfoActivity.this.finish();
                }
            };
        }
    }

    /**
     * When the lookup replies, channelName is overwritten with the first match's name, or with an
     * empty string when nothing matches; failures are only logged.
     */
    private void queryChannel(String deviceId, String channelName) {
        if (this.channelApi == null) {
            this.channelApi = new CustomChannelApi();
        }
        this.channelApi.queryChannel(channelName, new HttpCallBack<List<CustomChannel>>() {
            public void onFail(int errorCode, String error) {
                MyLogger.hlog().e(error);
            }

            public void onSuccess(HttpResult<List<CustomChannel>> httpResult) {
                if (httpResult != null) {
                    List<CustomChannel> channels = httpResult.getData();
                    if (CollectionUtils.isEmptyCollection(channels)) {
                        ChannelInfoActivity.this.channelName = "";
                    } else {
                        ChannelInfoActivity.this.channelName = channels.get(0).getChannelName();
                    }
                    ChannelInfoActivity.this.updateChannelNameView(ChannelInfoActivity.this.channelName);
                }
            }
        });
    }

    private void updateButtonState() {
        if (this.customChannel != null) {
            this.btn_delete.setVisibility(View.VISIBLE);
        } else {
            this.btn_delete.setVisibility(View.GONE);
        }
        // Saving needs a name of at least two characters and a non-empty number: the name "A"
        // disables the button, while "AB" with number "5" enables it.
        if (StringUtil.isEmpty(this.channelName) || this.channelName.length() <= 1 || StringUtil.isEmpty(this.channelNumber)) {
            this.btn_save.setEnabled(false);
            this.btn_save.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
            return;
        }
        // The enabled text color comes from the app's font color setting and is left as it is when
        // that setting is empty.
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            this.btn_save.setTextColor(Color.parseColor(fontColor));
        }
        this.btn_save.setEnabled(true);
    }

    /**
     * When DeviceTypeUtil2.isChinaCity is true for the device uid, the name goes into the
     * clickable item, with a hint when it is empty. Otherwise it goes into the editable field,
     * whose watcher copies it back into channelName.
     */
    private void updateChannelNameView(String channelName) {
        if (DeviceTypeUtil2.isChinaCity(this.device.getUid())) {
            if (TextUtils.isEmpty(channelName)) {
                this.civ_channel_name.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
                this.civ_channel_name.setRightText(getString(R.string.tv_set_channel_name_hint));
            } else {
                this.civ_channel_name.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_font_color_gray_898989));
                this.civ_channel_name.setRightText(channelName);
            }
        } else if (TextUtils.isEmpty(channelName)) {
            this.etChannelName.setText("");
        } else {
            this.etChannelName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_font_color_gray_898989));
            this.etChannelName.setText(channelName);
        }
    }

    /**
     * Passes the device and the current name; the chosen name comes back through onActivityResult
     * under REQUEST_SELECT_CHANNEL.
     */
    private void startSelectChannel() {
        Intent intent = new Intent(this, SelectChannelActivity.class);
        intent.putExtra("device", this.device);
        intent.putExtra("channel_name", this.channelName);
        startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
    }

    /**
     * An existing channel's name and number override the intent's channel_name. Setting
     * et_channel_number's text fires its watcher, which fills channelNumber, so initView must have
     * run first.
     */
    private void initData() {
        this.device = (Device) getIntent().getSerializableExtra("device");
        this.customChannel = (CustomChannel) getIntent().getSerializableExtra("custom_channel");
        this.mainSource = getIntent().getStringExtra("toMainSource");
        updateChannelNameView(this.channelName);
        this.channelName = getIntent().getStringExtra("channel_name");
        if (!TextUtils.isEmpty(this.channelName)) {
            this.channelNameGiven = true;
            queryChannel(this.device != null ? this.device.getDeviceId() : "", this.channelName);
        }
        if (this.customChannel != null) {
            this.channelName = this.customChannel.getChannelName();
            this.et_channel_number.setText("" + this.customChannel.getChannel());
            this.et_channel_number.setSelection(this.et_channel_number.getText().length());
            updateChannelNameView(this.channelName);
        }
        // Only one of the two name inputs is visible, chosen by the same isChinaCity test that
        // updateChannelNameView uses.
        if (DeviceTypeUtil2.isChinaCity(this.device.getUid())) {
            this.rlChannelName.setVisibility(View.GONE);
            this.civ_channel_name.setVisibility(View.VISIBLE);
        } else {
            this.rlChannelName.setVisibility(View.VISIBLE);
            this.civ_channel_name.setVisibility(View.GONE);
        }
        // Moving focus to the title bar keeps both edit fields from holding focus when the screen
        // opens.
        this.nar.getTitleBarRootLayout().setFocusable(true);
        this.nar.getTitleBarRootLayout().setFocusableInTouchMode(true);
        this.nar.getTitleBarRootLayout().requestFocus();
    }

    private void initView() {
        this.civ_channel_name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChannelInfoActivity.this.startSelectChannel();
            }
        });
        // The watchers keep channelNumber and channelName in step with the fields and recheck
        // whether saving is allowed after each edit.
        this.et_channel_number.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                ChannelInfoActivity.this.channelNumber = s.toString();
                ChannelInfoActivity.this.updateButtonState();
            }
        });
        this.etChannelName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                ChannelInfoActivity.this.channelName = s.toString();
                ChannelInfoActivity.this.updateButtonState();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty name from SelectChannelActivity is ignored, so the previous name stays.
        if (requestCode == REQUEST_SELECT_CHANNEL && resultCode == RESULT_OK) {
            String channelName = data.getStringExtra("channel_name");
            if (!StringUtil.isEmpty(channelName)) {
                this.channelName = channelName;
                updateButtonState();
                updateChannelNameView(this.channelName);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);
        ButterKnife.bind(this);
        // initView runs before initData so the text watchers see the values that initData writes
        // into the fields. The final updateButtonState then sets the buttons from the loaded
        // values.
        initView();
        initData();
        updateButtonState();
    }

    protected void onResume() {
        super.onResume();
        if (this.device == null) {
            MyLogger.hlog().e("device is null");
            finish();
        }
    }

    @OnClick({R.id.btn_save, R.id.btn_delete})
    public void onViewClicked(View view) {
        initCallBacks();
        // Converted here for the save branches; the delete branch does not use it.
        int newChannelNumber = ConvertUtils.toInteger(this.channelNumber);
        switch (view.getId()) {
            case R.id.btn_delete:
                this.nar.showLoadProgressBar();
                // Reachable only when customChannel is set, because updateButtonState hides the
                // delete button otherwise.
                this.channelApi.deleteChannel(this.customChannel.getCustomChannelId(), this.callBack);
                return;
            case R.id.btn_save:
                CustomChannel customChannel = buildChannel(this.channelName, newChannelNumber);
                if (this.customChannel == null) {
                    this.nar.showLoadProgressBar();
                    this.channelApi.addChannel(customChannel, this.callBack);
                    return;
                } else if (this.customChannel.getChannel() == newChannelNumber && !StringUtil.isEmpty(this.channelName) && this.channelName.equals(this.customChannel.getChannelName())) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                } else {
                    // The update keeps the existing id and sequence, so only the name and number
                    // change.
                    customChannel.setCustomChannelId(this.customChannel.getCustomChannelId());
                    customChannel.setSequence(this.customChannel.getSequence());
                    this.nar.showLoadProgressBar();
                    this.channelApi.updateChannel(customChannel, this.callBack);
                    return;
                }
            default:
                return;
        }
    }
}
