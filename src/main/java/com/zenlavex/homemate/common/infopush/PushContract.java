package com.zenlavex.homemate.common.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * Contract of the older push dialog screen and its presenter (PushPresenter).
 */
public class PushContract {

    /**
     * The dialog screen.
     */
    public interface IPushView {
        void onShowOneButtonDialog(InfoPushMsg infoPushMsg, String buttonText);

        void onShowProgressView(boolean show);

        void onSwitchFamilySuccess();

        void onSwitchFamilyFailure();

        void onFinishActivity();
    }

    /**
     * What the screen tells the presenter: the push to show and the user's answer.
     */
    public interface IPushPresenter {
        void onShowDialog(InfoPushMsg infoPushMsg);

        void onClickLeftButton(InfoPushMsg infoPushMsg);

        void onClickRightButton(InfoPushMsg infoPushMsg);

        void onClickMiddleButton(InfoPushMsg infoPushMsg);

        void onDialogDismiss(InfoPushMsg infoPushMsg);

        void onDialogCanceled(InfoPushMsg infoPushMsg);
    }
}
