/*
 * Walks the user through a two-step screen before enrolling a fingerprint on a lock, for the user
 * slot given by authorizedId and bleFingerPos, both read from the launching intent. Step 0 shows
 * tips and, when CommonUtil2.isChinese() is true, a consent checkbox that gates the next button.
 * Step 1 shows an illustration chosen by the device model or the gateway version. Pressing next on
 * step 1 sends the add request: through DoorUserItemCommand for family models, or otherwise over
 * BLE through AddIdentifyRequest after network, local-link and BLE connection checks. A success
 * result opens AddFingerActivity with the slot extras, and onDestroy stops any request still
 * pending.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import app.ble.protocol.DoorPasswordHelper;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 添加指纹tips
 */
public class AddFingerTipsActivity extends BaseBleConnectActivity implements View.OnClickListener {

    private ImageView blueGrayImageView;
    private TextView tipTextView;
    private Button nextButton;
    /**
     * Current screen, 0 for the intro tips and 1 for the connect/add step; onClick and
     * onBarLeftClick branch on it.
     */
    private int step;
    private HeartbeatRequest heartbeatModel;
    /**
     * User slot on the lock, read from the intent extra "authorizedId" (0 if absent) and forwarded
     * to each add request and to AddFingerActivity.
     */
    private int authorizedId;
    /**
     * Finger position from the intent extra "ble_finger_pos"; the value 3 selects the
     * emergency-finger titles, and the position is turned into the item key through
     * DoorPasswordHelper.fingerprintKey.
     */
    private int bleFingerPos;
    private AddIdentifyRequest bleAddFingerManager;
    private DoorUserItemCommand c1AddFingerModel;
    /**
     * Request code for LockConnectActivity; onActivityResult retries addFingerByC1 when that
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;
    private CheckBox idoCheckBox;
    private static final float LINE_SPACING_MULTIPLIER = 1.1f;
    private TextView biologicalInformationView;

    /**
     * Builds the heartbeat request lazily, once; later calls return at once, so the send below
     * happens only on the first call.
     */
    private void initHeartbeat() {
        if (heartbeatModel != null) {
            return;
        }
        heartbeatModel = new HeartbeatRequest(getApplicationContext()) {
            @Override
            public void onServerResult(int result) {
                super.onServerResult(result);
                MyLogger.hlog().i("onServerHeartbeatResult:" + result);
            }
        };
        heartbeatModel.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());
    }

    /**
     * Resets to step 0. The consent views are made visible again here only for the Chinese locale,
     * because showConnectStep hides them and init hides them for other locales.
     */
    private void showIntroStep() {
        step = 0;
        tipTextView.setText(R.string.ble_lock_add_finger_tips);
        if (CommonUtil2.isChinese()) {
            idoCheckBox.setVisibility(View.VISIBLE);
            biologicalInformationView.setVisibility(View.VISIBLE);
        }
        tipTextView.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), LINE_SPACING_MULTIPLIER);
        blueGrayImageView.setImageResource(R.drawable.bg_fingerprint);
        nextButton.setText(R.string.next);
    }

    /**
     * Moves to step 1 and hides the consent views. Family models get the c1 picture; otherwise the
     * gateway found by the lock's blueExtAddr decides, and a missing gateway falls back to the t1
     * picture.
     */
    private void showConnectStep() {
        step = 1;
        tipTextView.setText(R.string.ble_lock_add_finger_tips1);
        idoCheckBox.setVisibility(View.GONE);
        biologicalInformationView.setVisibility(View.GONE);
        tipTextView.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), LINE_SPACING_MULTIPLIER);
        if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
            blueGrayImageView.setImageResource(R.drawable.bg_c1_add_finger);
        } else {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());
            MyLogger.hlog().v("gateway:" + gateway);
            boolean isOzwaveCenter = false;
            if (gateway != null) {
                String version = gateway.getSystemVersion();
                // Strips one leading v or V, so a version such as "V1.6.7" compares as "1.6.7"
                // against "1.6.6" and passes; the length check leaves a bare "v" unchanged.
                if (!TextUtils.isEmpty(version) && (version.startsWith("v")
                        || version.startsWith("V")) && version.length() >= 2) {
                    version = version.substring(1);
                }
                isOzwaveCenter = VersionUtil.isVersionAtLeast(version, "1.6.6");
                MyLogger.hlog().d("isT1McuUpdate:" + isOzwaveCenter);
            }
            if (isOzwaveCenter) {
                blueGrayImageView.setImageResource(R.drawable.bg_c1_add_finger);
            } else {
                blueGrayImageView.setImageResource(R.drawable.bg_t1_add_finger);
            }
        }
        // The chosen drawable is cast to AnimationDrawable and started so the illustration plays;
        // the null check covers an ImageView with no drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) blueGrayImageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        nextButton.setText(R.string.vicenter_add_btn);
    }

    /**
     * Keeps the next button enabled only while the consent box is checked; buttonView is not used.
     */
    private void setNextEnabled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

    }

    /**
     * Family-model path. If the device's Wi-Fi is not ready, LockConnectActivity opens for a
     * result, and this method runs again from onActivityResult on success. Otherwise it shows
     * progress and sends one item update for this finger.
     */
    private void addFingerByC1() {
        if (!WifiUtils.isDeviceWifiReady(this, device)) {
            ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
            return;
        }

        showLoadProgress();
        c1AddFingerModel = new DoorUserItemCommand(getApplicationContext());
        c1AddFingerModel.setListener(new DoorUserItemCommand.ItemResultListener() {
            @Override
            public void onItemResult(int result, BaseLockEvent event) {
                hideLoadProgress();
                // Result 0 moves on to AddFingerActivity with the slot. Results 32 and 51 update
                // the stored DoorUserBind record and close this screen. Any other code only shows
                // an error toast and keeps the screen open, so next can be pressed again.
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", bleFingerPos);
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(AddFingerTipsActivity.this, AddFingerActivity.class, intent);
                } else if (result == 32) {
                    ToastUtil.showBleError(FailType.WIFI_C1, result);
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
                    DoorUserRecordHelper.updateAuthorizedId(device.getUid(), authorizedId, doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord());
                    finish();
                } else if (result == 51) {
                    String title = getString(R.string.title_common_finger);
                    if (bleFingerPos == 3) {
                        title = getString(R.string.title_emergency_finger);
                    }
                    ToastUtil.showMessage(String.format(getString(R.string.c1_validation_added), title));
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
                    DoorUserRecordHelper doorUserRecordHelper = new DoorUserRecordHelper();
                    doorUserRecordHelper.setItem(DoorPasswordHelper.fingerprintKey(bleFingerPos));
                    doorUserRecordHelper.setValue(LockUserLabels.getFingerLabel(bleFingerPos));
                    doorUserRecordHelper.updateDoorUser(device.getUid(), doorUserBind);
                    finish();
                } else {
                    ToastUtil.showBleError(FailType.WIFI_C1, result);
                }
            }
        });
        // The key and label are built from bleFingerPos with the same helpers that the result-51
        // branch uses to update the local record, so the request and the stored record name the
        // finger the same way.
        c1AddFingerModel.updateItem(device.getUid(), authorizedId, DoorPasswordHelper.fingerprintKey(bleFingerPos),
                "", LockUserLabels.getFingerLabel(bleFingerPos));
    }

    /**
     * BLE path. The listener hides the progress shown by the caller. On result 0 it forwards the
     * lock-reported validNbr and updateTime to AddFingerActivity along with the slot; on any other
     * result it shows a BLE error toast. The authorizedId parameter shadows the field, and
     * startAddFinger passes the field's value.
     */
    private void addFingerByBle(final int authorizedId, String authStr) {
        bleAddFingerManager = new AddIdentifyRequest();
        bleAddFingerManager.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int result, int validNbr, long updateTime) {
                hideLoadProgress();
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", bleFingerPos);
                    intent.putExtra("device", device);
                    intent.putExtra("userUpdateTime", updateTime);
                    intent.putExtra("ble_finger_valid_nbr", validNbr);
                    ActivityNavigator.startActivityWithIntent(AddFingerTipsActivity.this, AddFingerActivity.class, intent);
                } else {
                    ToastUtil.showBleError(FailType.BLE, result);
                }
            }
        });
        bleAddFingerManager.requestAddIdentifyNoExtra(authorizedId, authStr);
    }


    /**
     * Binds the views and sets the initial state. For the Chinese locale the next button starts
     * disabled and the box unchecked until consent is ticked; elsewhere the consent views are
     * hidden and next stays enabled.
     */
    private void init() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView = (TextView) findViewById(R.id.tipTextView1);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        nextButton.setText(getString(R.string.next));
        idoCheckBox = findViewById(R.id.checkboxIdo);
        biologicalInformationView = findViewById(R.id.biologicalInformation);
        if (CommonUtil2.isChinese()) {
            idoCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setNextEnabled(buttonView, isChecked));
            nextButton.setEnabled(false);
            idoCheckBox.setChecked(false);
            // A highlight color of 0 keeps a tap on the clickable span from drawing a colored
            // highlight.
            biologicalInformationView.setHighlightColor(0);
            biologicalInformationView.setText(buildClickableText(getTipsText()));
            // LinkMovementMethod is needed for the ClickableSpan in this text to receive taps.
            biologicalInformationView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            idoCheckBox.setVisibility(View.GONE);
            biologicalInformationView.setVisibility(View.GONE);
        }
        // The title depends on bleFingerPos: 3 shows the emergency-finger title, any other value
        // the common one.
        if (3 == bleFingerPos) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
        showIntroStep();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger_tips1);
        // The extras must be read before init(), because init uses bleFingerPos to pick the title.
        Intent intent = getIntent();
        if (intent != null) {
            authorizedId = intent.getIntExtra("authorizedId", 0);
            bleFingerPos = intent.getIntExtra("ble_finger_pos", 0);
        }
        init();
    }

    /**
     * Dispatches the add request. Non-family models go through a chain of checks. With no network,
     * a toast is shown. If the local link is not ready, a heartbeat starts and a toast is shown.
     * If the BLE lock is not connected, a connection starts and onScanStopped calls this method
     * again. Only a connected lock gets the BLE request.
     */
    private void startAddFinger() {
        if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
            addFingerByC1();
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToastWithDuration(R.string.net_not_connect, Toast.LENGTH_SHORT);
            } else if (!ReconnectManager.getInstance().isLocalReady()) {
                startHeartbeat();
                ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
            } else {
                if (!UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    connectBleDevice(device.getBlueExtAddr());
                } else {
                    showLoadProgress();
                    addFingerByBle(authorizedId, DoorPasswordHelper.fingerprintKey(bleFingerPos));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only nextButton is handled: on step 0 it advances to step 1, and on step 1 it starts the
        // add.
        switch (view.getId()) {
            case R.id.nextButton:
                if (step == 0) {
                    showConnectStep();
                } else {
                    startAddFinger();
                }
                break;
        }
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showLoadProgress();
    }

    @Override
    protected void onScanStopped() {
        super.onScanStopped();
        startAddFinger();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                addFingerByC1();
            } else {
                MyLogger.hlog().w("c1 lock connect fail!!!");
            }
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        if (step == 1) {
            showIntroStep();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleAddFingerManager != null) {
            bleAddFingerManager.stopRequest();
            bleAddFingerManager = null;
        }
        if (c1AddFingerModel != null) {
            c1AddFingerModel.stopAllRequests();
        }
    }

    /**
     * Sends a heartbeat only when ReconnectCounter allows a mobile reconnect; otherwise it only
     * logs a warning.
     */
    public void startHeartbeat() {
        boolean reconnectable = ReconnectCounter.isMobileReconnectable(getApplicationContext());
        if (reconnectable) {
            MyLogger.debugLog().i("Start heartbeat.");
            initHeartbeat();
            heartbeatModel.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());
        } else {
            MyLogger.debugLog().w("Please check your network.");
        }
    }

    /**
     * Builds text in which the R.string.lock_biologicalInformation substring is a link, without
     * underline, that opens the biological-info page through UserProtocolHelper. The text before
     * it gets a clickable span that does nothing and a transparent background. For example, in
     * "Read and agree Biological Info" the spans cover 0..15 and 15..30.
     */
    private SpannableString buildClickableText(String fullText) {
        String clickableText = getString(R.string.lock_biologicalInformation);
        int spanStart = fullText.indexOf(clickableText);
        int spanEnd = spanStart + clickableText.length();
        SpannableString spannableString = new SpannableString(fullText);
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, spanStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, spanStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openBiologicalInfo(AddFingerTipsActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // Clears the link's background in the paint as well, so no background color is
                    // drawn behind the link.
                    ds.bgColor = 0x00000000;
                }
            }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        // Link color: fontColor parsed as a color string when non-empty, otherwise R.color.green.
        // An out-of-range index or a missing resource is logged, and the text is returned without
        // the color.
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return spannableString;
    }

    /**
     * Fills the two placeholders of R.string.wakeup_word_personality_tips with the privacy-read
     * label and the biological-information label; buildClickableText then finds the second label
     * to place the link.
     */
    private String getTipsText() {
        return String.format(getResources().getString(R.string.wakeup_word_personality_tips), getString(R.string.privacy_read_check), getString(R.string.lock_biologicalInformation));
    }
}
