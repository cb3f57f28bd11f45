/*
 * Reacts to the button on the activity's first family-auth dialog by replacing it with a second
 * dialog that asks the user to confirm the family transfer. The fields it keeps are
 * package-visible, so the agree and cancel listeners it attaches can read the activity and ids.
 * Agreeing sends the response, and cancelling returns to the first dialog. All three callbacks
 * point at this same instance.
 */
package com.zenlavex.homemate.device.manage;

import android.text.SpannableString;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.push.InfoPushRequestFamilyAuth;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

/**
 * @Description: 家庭授权同意确定回调
 */
class ConfirmTransferListener implements OnBtnClickL {
    /**
     * These fields are set once in the constructor and are read by ConfirmAgreeListener and
     * ConfirmCancelListener.
     */
    final FamilyAuthDialogActivity activity;
    final InfoPushRequestFamilyAuth auth;
    final String userName;
    /**
     * This holds the account text passed as accountText, and it fills the third placeholder of the
     * message.
     */
    final String suffix;
    final String transferId;
    final String familyId;

    public ConfirmTransferListener(FamilyAuthDialogActivity activity, InfoPushRequestFamilyAuth auth, String userName, String accountText, String transferId,String familyId) {
        this.activity = activity;
        this.auth = auth;
        this.userName = userName;
        //账号部分
        this.suffix = accountText;
        this.transferId = transferId;
        this.familyId = familyId;
    }

    @Override
    public void onBtnClick() {
        // The first dialog is closed here, and ConfirmCancelListener shows it again if the
        // confirmation is cancelled.
        activity.multiButtonDialog.dismiss();
        int themeColour = activity.getResources().getColor(R.color.color_FFAB2D);
        // The family name, user name and account text fill the message placeholders, which are
        // highlighted in the colour_FFAB2D theme colour.
        SpannableString spannableString1 = StringUtil2.highlightPlaceholders(activity.getString(R.string.confirm_family_auth_transfer_msg),
                new String[]{auth.familyName, userName, suffix},new int[]{themeColour, themeColour});
        VerticalStyleDialog verticalStyleDialog = new VerticalStyleDialog(activity.getString(R.string.confirm_family_auth_transfer), spannableString1);
        verticalStyleDialog.setSubBtnText(activity.getString(R.string.back));
        // Setting cancelable to false blocks dismissal from outside the buttons. Leaving is
        // handled by the sub button, which reads "back", and by the cancel listener.
        verticalStyleDialog.setCancelable(false);
        verticalStyleDialog.setOnButtonClickListener(new ConfirmAgreeListener(this, verticalStyleDialog));
        verticalStyleDialog.setOnCancelListener(new ConfirmCancelListener( this, verticalStyleDialog));
        // The activity is told when this dialog is dismissed, unless the cancel path clears this
        // listener first.
        verticalStyleDialog.setDismissListener(activity);
        verticalStyleDialog.show(activity.getSupportFragmentManager(), "2");
    }
}
