/*
 * Receives the results of one arm/disarm request started by SecurityPresenter2.switchSecurityMode
 * for a fixed context and family. onSecurityChanged broadcasts the new arm state, stops and
 * possibly plays a sound, reloads the security list and refreshes the tab badge. onStatusReceived
 * shows a two-button dialog built from the arm and offline status, and its confirm button, through
 * ConfirmButtonListener, repeats the switch with the same arm status.
 */
package com.zenlavex.homemate.security.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.flutter.security.SecurityPushHelper;
import com.zenlavex.homemate.security.model.SecurityControl;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

class SecurityStateCallback implements SecurityControl.SecurityCallback {
    final SecurityPresenter2 presenter;
    final Context context;
    final String familyId;

    SecurityStateCallback(SecurityPresenter2 presenter, Context context, String familyId) {
        this.presenter = presenter;
        this.context = context;
        this.familyId = familyId;
    }

    @Override
    public void onSecurityChanged(Security security) {
        MyLogger.wulog().i("onSecurityCompete");
        // 发送安防刷新信息
        if (security != null) {
            // The arm state is broadcast even when the result is null, as 0.
            SecurityPushHelper.sendRefreshSecurityData(security.getIsArm());
        } else {
            SecurityPushHelper.sendRefreshSecurityData(0);
        }
        // Any playing sound is stopped first, so at most the new grouped sound follows.
        presenter.deviceCore.stopSound();
        // Sound only plays when CommonUtil2.isChinese is true. sec_type defaults to 2 when the
        // result is null, and the type 19 push setting for this user and family decides the rest:
        // isPush 1 plays nothing, and any other value is passed to the player.
        if (CommonUtil2.isChinese()) {
            int sec_type;
            if (security != null) {
                sec_type = security.getSecType();
            } else {
                sec_type = 2;
            }
            MessagePush messagePush = new MessagePushDao().findByUserFamilyType(UserAccountPreferences.getCurrentUserId(context), familyId, 19);
            if (messagePush != null) {
                int isPush = messagePush.getIsPush();
                if (isPush != 1) {
                    presenter.deviceCore.playGroupedSound(isPush, sec_type);
                }
            }
        }
        // Reloads from local data; isFirst is true only when the new arm value is 2, which makes
        // the presenter scroll to position 5 if the list reports armed.
        presenter.loadSecurityData(familyId, presenter.userId, security != null && security.getIsArm() == 2, true);
        presenter.refreshSecurityTab();
    }

    @Override
    public void onStatusReceived(int armStatus, int offlineStatus, List<String> deviceIds) {
        String deviceNames = "";
        String title = "";
        String message = "";
        String uid = "";
        SpannableStringBuilder builder = null;
        // offlineStatus 1 uses the single-hub texts. A value above 1 with device ids uses the
        // multi-hub texts plus a coloured list of names. In any other case every text stays empty
        // and builder stays null, but the dialog is still shown.
        if (offlineStatus == 1) {
            // Arm statuses 1 and 2 take the continue-security texts; any other status takes the
            // disarm texts.
            if (armStatus == 1 || armStatus == 2) {
                title = context.getString(R.string.continue_security);
            } else {
                title = context.getString(R.string.continue_disarm);
            }
            uid = context.getString(R.string.continueDo);
            if (armStatus == 1 || armStatus == 2) {
                message = context.getString(R.string.hub_offline_security_tip);
            } else {
                message = context.getString(R.string.hun_offline_disarm_tip);
            }
        } else if (offlineStatus > 1 && deviceIds != null && deviceIds.size() > 0) {
            if (armStatus == 1 || armStatus == 2) {
                title = context.getString(R.string.continue_security);
            } else {
                title = context.getString(R.string.continue_disarm);
            }
            uid = context.getString(R.string.continueDo);
            if (armStatus == 1 || armStatus == 2) {
                message = context.getString(R.string.hubs_offline_security_tip);
            } else {
                message = context.getString(R.string.hubs_offline_disarm_tip);
            }
            deviceNames = presenter.joinDeviceNames(deviceIds);

            builder = new SpannableStringBuilder(deviceNames);
            // The topic colour spans the whole joined names string, from 0 to its length.
            builder.setSpan(new ForegroundColorSpan(presenter.topicColor), 0,
                    deviceNames.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        CustomizeDialog dialog = new CustomizeDialog(context);
        // The confirm listener carries this callback, the dialog and armStatus, so confirming
        // repeats the same switch with confirmState 0.
        dialog.showTwoBtnCustomDialog(deviceNames, false, uid, null
                , new ConfirmButtonListener(this, dialog, armStatus));
        dialog.specialTextShow(title, message, builder);
    }

}
