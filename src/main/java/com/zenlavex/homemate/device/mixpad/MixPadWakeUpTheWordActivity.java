/*
 * Edits the two wake-up words of a device and sends them to it: the first word is fixed to a
 * preset phrase and the second is entered by the user. onCreate reads the device and a
 * WakeUpWordData from the intent, binds the views, and attaches text watchers and input filters.
 * It then fills the fields, and every text change is written straight into the shared
 * wakeUpWordData. A tappable span in the tips opens MixPadWakeUpSensitivityActivity with that
 * data, and onActivityResult takes back its edited copy. The navigation bar's right button sends
 * the words plus sensitivities through a DeviceSettingModel request and closes the screen on
 * success. On start, syncWakeUpWord may push the word string and record it through
 * DeviceSettingDao. wakeUpRequest holds the latest request, which is stopped before a new one
 * starts and on destroy.
 */
package com.zenlavex.homemate.device.mixpad;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.WakeUpWordUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.TextInputFilters;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

public class MixPadWakeUpTheWordActivity extends BaseActivity {

        /**
         * Upper bound, enforced while typing by the LengthFilter on both fields.
         */
        public static final int MAX_WORD_LENGTH = 5;
        /**
         * Lower bound, checked only by canSaveWords when saving or opening sensitivity settings;
         * e.g. a three-character second word fails it.
         */
        public static final int MIN_WORD_LENGTH = 4;
        /**
         * Request code for MixPadWakeUpSensitivityActivity, so onActivityResult can pick out its
         * result.
         */
        public static final int REQUEST_SENSITIVITY = 1;
        private EditTextWithCompound firstWordEdit;
        private EditTextWithCompound secondWordEdit;
        private Button setDefaultButton;
        /**
         * Shared edit state: the text watchers write both words into it, the sensitivity screen
         * returns a replacement, and both requests serialize it into word strings.
         */
        private WakeUpWordData wakeUpWordData;
        /**
         * Mirrors of the field texts, kept current by the text watchers and read by canSaveWords
         * and the tips span.
         */
        private String firstWord;
        private String secondWord;
        private Device device;
        /**
         * Most recent outgoing setting request, if any; it is stopped and replaced each time a new
         * request starts.
         */
        private DeviceSettingModel wakeUpRequest;
        private TextView tipsView1;
        private TextView tipsView2;
        private TextView defaultWordView;
        private NavigationBar navigationBar;
        private TextView deviceNameView;
        private TextView roomNameView;

        public boolean useCustomStatusBarColor() {
                return true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                BarUtils.setStatusBarColor(this, Color.parseColor("#F2F2F7"));
                setContentView(R.layout.activity_mixpad_wake_up_word);
                Intent intent = getIntent();
                if (intent.hasExtra("device"))
                        device = (Device) intent.getSerializableExtra("device");
                wakeUpWordData = (WakeUpWordData) getIntent().getSerializableExtra("mixpad_key_wake_up_data");
                navigationBar = (NavigationBar) findViewById(R.id.bar);
                navigationBar.setBarRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Debounce: rapid repeated taps are dropped so that only one send
                                // starts.
                                if (ClickUtil.isFastClick()) {
                                        return;
                                }
                                // The warning appears only when the words fail canSaveWords and a
                                // second word was entered. With an empty second word the send goes
                                // ahead: second word "" sends, while a three-character second word
                                // shows the toast.
                                if (!canSaveWords() && !isSecondWordEmpty()) {
                                        ToastUtil.showToast(R.string.device_wakeup_word_tips);
                                } else {
                                        sendWakeUpWord();
                                }
                        }
                });
                tipsView1 = (TextView) findViewById(R.id.tv_wakeup_word_tips1);
                tipsView2 = (TextView) findViewById(R.id.tv_wakeup_word_tips2);
                defaultWordView = (TextView) findViewById(R.id.tv_wake_up_word_one);
                String name = getResources().getString(R.string.family_default);
                defaultWordView.setText(name + getResources().getString(R.string.wakeup_word));
                firstWordEdit = (EditTextWithCompound) findViewById(R.id.et_wake_up_word_one);
                firstWordEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                secondWordEdit = (EditTextWithCompound) findViewById(R.id.et_wake_up_word_two);
                secondWordEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_round_12));
                setDefaultButton = (Button) findViewById(R.id.btn_set_default_wake_up_word);
                setDefaultButton.setOnClickListener(this);
                deviceNameView = (TextView) findViewById(R.id.tvDeviceNameTop);
                roomNameView = (TextView) findViewById(R.id.tvRoomNameTop);
                // Watchers are attached before initViewState, so its setText calls run through
                // them and fill firstWord, secondWord and wakeUpWordData. Filters are also set
                // first, so preset text passes through the Chinese-only and length filters too.
                setupTextListeners();
                setInputFilters();
                initViewState();
                // When the intent carries no "from" extra, the title is cleared and the device and
                // room names appear at the top instead; the caller must pass a device in that
                // case.
                if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                        navigationBar.setCenterTitleText("");
                        deviceNameView.setText(device.getDeviceName());
                        List<Floor> floors = FloorDao.getInstance().findWithSequence(FamilyPrefs.getCurrentFamilyId());
                        String[] floorRoomName = RoomDao.getInstance().getFloorAndRoomNames(device.getRoomId(), FamilyPrefs.getCurrentFamilyId());
                        // With more than one floor in the current family, the label joins floor
                        // and room with one space; with one floor or none it shows only the room
                        // name. Both cases need the array to hold at least two entries, floor at
                        // index 0 and room at index 1.
                        if (floors.size() > 1) {
                                if (floorRoomName != null && floorRoomName.length >= 2) {
                                        roomNameView.setText(floorRoomName[0] + " " + floorRoomName[1]);
                                }
                        } else if (floorRoomName != null && floorRoomName.length >= 2) {
                                roomNameView.setText(floorRoomName[1]);
                        }
                }

        }

        private void setupTextListeners() {
                firstWordEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Reads the whole field text. Every keystroke or setText stores it
                                // in wakeUpWordData at once, so the data always matches the field.
                                firstWord = firstWordEdit.getText().toString();
                                wakeUpWordData.setFirstWakeupWord(firstWord);
                                // updateRightBarButton enables the button regardless of content;
                                // validation only happens on tap.
                                updateRightBarButton();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                });

                secondWordEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                secondWord = secondWordEdit.getText().toString();
                                wakeUpWordData.setSecondWakeupWord(secondWord);
                                updateRightBarButton();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                });

                // Returning true for the Enter key consumes it; every other action is left to the
                // default handling.
                firstWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                        return true;
                                }
                                return false;
                        }
                });

                // Same Enter handling as the first field, for the editable second word.
                secondWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                        return true;
                                }
                                return false;
                        }
                });


        }

        private void initViewState() {
                if (wakeUpWordData != null) {
                        // Fixed first wake-up word, in simplified or traditional Chinese
                        String defaultWord;
                        if (CommonUtil2.isChinese())
                                defaultWord = "小欧管家";
                        else
                                defaultWord = "小歐管家";
                        // secondWord is set directly here, because the field below is filled only
                        // in some cases.
                        secondWord = wakeUpWordData.getSecondWakeupWord();
                        if (!StringUtil2.isEmpty(defaultWord)) {
                                // Setting this text runs the first watcher, so any first word
                                // stored in wakeUpWordData is overwritten with the preset.
                                firstWordEdit.setText(defaultWord.trim());
                                firstWordEdit.setSelection(defaultWord.length());
                        }

                        // The stored second word is shown only when WakeUpWordUtil says the device
                        // is not on its default wake-up word. Otherwise the field stays empty, but
                        // secondWord still holds the stored value.
                        if (!StringUtil2.isEmpty(secondWord) && !WakeUpWordUtil.isWakeUpWordDefault(device)) {
                                secondWordEdit.setText(secondWord.trim());
                                secondWordEdit.setSelection(secondWord.length());
                        }
                        updateRightBarButton();
                }
                // Makes the first field read-only, with no focus, cursor, selection or delete
                // icon, so only the second word can be edited.
                firstWordEdit.setFocusable(false);
                firstWordEdit.setFocusableInTouchMode(false);
                firstWordEdit.hideDeleteDrawable(true);
                firstWordEdit.setCursorVisible(false);
                firstWordEdit.setTextIsSelectable(false);
                tipsView1.setVisibility(View.VISIBLE);
                // LinkMovementMethod is needed for the TextView to deliver taps to the clickable
                // span.
                tipsView2.setText(buildClickableTips(buildTipsText()));
                tipsView2.setMovementMethod(LinkMovementMethod.getInstance());
                // Runs after the fields are filled, so wakeUpWordData already holds the preset
                // first word when syncWakeUpWord checks it.
                syncWakeUpWord();
        }

        private String buildTipsText() {
                // Fills the two placeholders of the main tips string. The second argument is the
                // same string buildClickableTips searches for, so the span lands on it.
                return String.format(getResources().getString(R.string.wakeup_word_personality_tips), getString(R.string.wakeup_word_personality_tips1), getString(R.string.wakeup_word_set_sensitivity));
        }

        private SpannableString buildClickableTips(String tips) {
                String tipSettingString = this.getString(R.string.wakeup_word_set_sensitivity);
                // indexOf gives -1 if the link text is not in tips; setSpan then throws, the
                // exception is caught and logged, and the text is left without that span.
                int start = tips.indexOf(tipSettingString);
                int end = start + tipSettingString.length();
                SpannableString spannableString = new SpannableString(tips);
                try {
                        spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                        // A tap does nothing without a second word, and shows a
                                        // toast when WakeUpWordUtil counts the second word as a
                                        // nickname word. It opens the sensitivity screen only when
                                        // both words pass canSaveWords.
                                        if (StringUtil2.isEmpty(secondWord)) {
                                                return;
                                        }
                                        if (WakeUpWordUtil.isNicknameWakeWord(secondWord)) {
                                                ToastUtil.showMessage(getResources().getString(R.string.default_wakeup_word_can_not_set));
                                                return;
                                        }
                                        if (canSaveWords())
                                                openSensitivitySettings();
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                        // Removes the default link underline, leaving only the
                                        // colour span to mark the link.
                                        ds.setUnderlineText(false);
                                }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                        MyLogger.commLog().e(e);
                }
                try {
                        // When fontColor (inherited from BaseActivity) is set, it is parsed as a
                        // colour string; otherwise the green resource colour is used.
                        if (!TextUtils.isEmpty(fontColor)) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                } catch (IndexOutOfBoundsException e) {
                        MyLogger.commLog().e(e);
                } catch (Resources.NotFoundException e) {
                        MyLogger.commLog().e(e);
                }
                return spannableString;
        }

        private void openSensitivitySettings() {
                // Passes the current data and device; the edited copy comes back under
                // "wakeup_word_data".
                Intent intent = new Intent(mContext, MixPadWakeUpSensitivityActivity.class);
                intent.putExtra("mixpad_key_wake_up_data", wakeUpWordData);
                intent.putExtra("device", device);
                startActivityForResult(intent, REQUEST_SENSITIVITY);
        }

        private boolean canSaveWords() {
                // Both words need at least MIN_WORD_LENGTH characters. For example, lengths 4 and
                // 5 pass, while 4 and 3 fail, and so does 4 with an empty second word.
                return firstWord.length() >= MIN_WORD_LENGTH
                        && !StringUtil2.isEmpty(secondWord)
                        && secondWord.length() >= MIN_WORD_LENGTH;
        }

        private boolean isSecondWordEmpty() {
                if (StringUtil2.isEmpty(secondWord)) {
                        return true;
                }
                return false;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Any result code is accepted as long as data is present; a missing or null extra
                // keeps the current data.
                if (requestCode == REQUEST_SENSITIVITY && data != null) {
                        WakeUpWordData newData = (WakeUpWordData) data.getSerializableExtra("wakeup_word_data");
                        if (newData != null) {
                                // Replacing the reference means later text edits write into the
                                // returned object, so the sensitivities chosen there go out with
                                // the words.
                                wakeUpWordData = newData;
                        }
                }
        }

        /**
         * Rewrites both fields from wakeUpWordData, and the watchers write the same values back.
         * An empty stored word leaves that field's old text in place while its mirror variable
         * takes the empty value.
         */
        private void restoreWords() {
                if (wakeUpWordData != null) {
                        firstWord = wakeUpWordData.getFirstWakeupWord();
                        secondWord = wakeUpWordData.getSecondWakeupWord();
                        if (!StringUtil2.isEmpty(firstWord)) {
                                firstWordEdit.setText(firstWord.trim());
                                firstWordEdit.setSelection(firstWord.length());
                        }
                        if (!StringUtil2.isEmpty(secondWord)) {
                                secondWordEdit.setText(secondWord.trim());
                                secondWordEdit.setSelection(secondWord.length());
                        }
                        updateRightBarButton();
                }
        }

        private void syncWakeUpWord() {
                // Runs only when a device is known and WakeUpWordUtil does not treat the stored
                // first word as the host wake word.
                if (wakeUpWordData != null && !WakeUpWordUtil.isHostWakeWord(wakeUpWordData.getFirstWakeupWord()) && device != null) {
                        BaseRequest2.stopRequests(wakeUpRequest);
                        wakeUpRequest = new DeviceSettingModel(mAppContext);
                        wakeUpRequest.setEventDataListener(new ResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                        // Stops the request once its single result arrives.
                                        BaseRequest2.stopRequests(wakeUpRequest);
                                        if (event.isSuccess()) {
                                                // On success, the local settings row for this device
                                                // is updated with the word string as text under
                                                // param id "wakeup", so the local store matches what
                                                // was sent.
                                                DeviceSetting deviceSetting = new DeviceSetting();
                                                deviceSetting.setUid(device.getUid());
                                                deviceSetting.setUserName(userName);
                                                deviceSetting.setDeviceId(device.getDeviceId());
                                                deviceSetting.setParamId("wakeup");
                                                deviceSetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
                                                deviceSetting.setParamValue(WakeUpWordUtil.buildWakeupWordString(wakeUpWordData));
                                                deviceSetting.setOnlyToServer(false);
                                                DeviceSettingDao.getInstance().updateSetting(deviceSetting);
                                        } else {
                                                ToastUtil.showErrorToast(event.getResult());
                                        }
                                }
                        });
                        // This word string leaves out sensitivities, unlike sendWakeUpWord, which
                        // uses buildWakeupWordWithSensitivity.
                        wakeUpRequest.setWakeup(device.getUid(), userName, device.getDeviceId(),
                                WakeUpWordUtil.buildWakeupWordString(wakeUpWordData));
                }
        }

        private void sendWakeUpWord() {
                if (device != null) {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                        // Sending is refused with error toast 142 only when a status record exists
                        // and reports the device offline; with no status record the request is
                        // sent anyway.
                        if (deviceStatus != null ? !deviceStatus.isOnline() : false) {
                                ToastUtil.showErrorToast(142);
                                return;
                        }
                        // The progress bar stays until the result callback cancels it, whether the
                        // send succeeded or failed.
                        navigationBar.showLoadProgressBar();
                        BaseRequest2.stopRequests(wakeUpRequest);
                        wakeUpRequest = new DeviceSettingModel(mAppContext);
                        wakeUpRequest.setEventDataListener(new ResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                        navigationBar.cancelLoadProgressBar(true);
                                        BaseRequest2.stopRequests(wakeUpRequest);
                                        if (event.isSuccess()) {
                                                // Success closes the screen without setting a
                                                // result; failure keeps it open and shows the error.
                                                finish();
                                        } else {
                                                ToastUtil.showErrorToast(event.getResult());
                                        }
                                }
                        });
                        wakeUpRequest.setWakeup(device.getUid(), userName, device.getDeviceId(),
                                WakeUpWordUtil.buildWakeupWordWithSensitivity(device, wakeUpWordData));
                }
        }

        private void updateRightBarButton() {
                // Always enables the right button in the theme font colour; validity is checked
                // only on tap.
                navigationBar.setRightTextColor(ThemeDrawables.getInstance().getFontColorInt());
                navigationBar.setRightTextEnable(true);
        }

        private void resetToDefaultWord() {
                // WakeUpWordUtil supplies the data object holding the default words, and
                // restoreWords then writes them into the fields.
                wakeUpWordData = WakeUpWordUtil.setDefaultWakeUpWords(wakeUpWordData);
                restoreWords();
        }

        private void setInputFilters() {
                // Both fields accept only what chineseOnlyFilter allows, capped at
                // MAX_WORD_LENGTH, and this also applies to text set from code.
                firstWordEdit.setFilters(new InputFilter[]{TextInputFilters.chineseOnlyFilter(), new InputFilter.LengthFilter(MAX_WORD_LENGTH)});
                secondWordEdit.setFilters(new InputFilter[]{TextInputFilters.chineseOnlyFilter(), new InputFilter.LengthFilter(MAX_WORD_LENGTH)});
        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                case R.id.btn_set_default_wake_up_word:
                        resetToDefaultWord();
                        break;
                }
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // wakeUpRequest is null here when no request was ever started, for example when
                // syncWakeUpWord skipped and nothing was sent.
                BaseRequest2.stopRequests(wakeUpRequest);
        }
}
