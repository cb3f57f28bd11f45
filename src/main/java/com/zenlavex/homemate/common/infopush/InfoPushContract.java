package com.zenlavex.homemate.common.infopush;

import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;

/**
 * Contract between the push message dialog screen (PushDialogActivity) and its presenter
 * (InfoPushPresenter2).
 */
public interface InfoPushContract {

    /**
     * The dialog screen: one- or two-button dialogs, the progress dialog while a family switch
     * runs, and closing.
     */
    interface InfoPushView extends DataMarker {
        void showSingleBtnDialog(InfoPushMsg pushMsg, ButtonTextStyle buttonStyle, String dialogTitle);

        void showMultipleBtnDialog(InfoPushMsg msg, String rightButtonTxt, String leftButtonTxt);

        void toggleDialog(boolean show);

        void dismissAndFinish();

        /**
         * The family switch asked by the push succeeded: the main screen opens on that family.
         */
        void openMainAndSwitchFamily();

        /**
         * The family switch failed: the screen closes.
         */
        void onDialogCancelled();
    }

    /**
     * What the screen tells its presenter about the push it shows.
     */
    interface InfoPushActionListener {
        void showInfoPush(InfoPushMsg infoPushMsg);

        void handleInfoPush(InfoPushMsg infoPushMsg);

        void onInfoPushHandled(InfoPushMsg infoPushMsg);

        void onInfoPushIgnored(InfoPushMsg infoPushMsg);

        void onInfoPushRead(InfoPushMsg infoPushMsg);

        void onInfoPushDismissed(InfoPushMsg infoPushMsg);
    }

}
