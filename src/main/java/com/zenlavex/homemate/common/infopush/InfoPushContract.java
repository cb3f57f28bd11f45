package com.zenlavex.homemate.common.infopush;

import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;

import org.json.JSONException;

/**
 * Contract between the push message dialog view and its action listener.
 */
public interface InfoPushContract {

    /**
     * Shows a push dialog with loading state and an action button that can be disabled.
     */
    interface InfoPushView extends DataMarker {
        void showPushDialog(InfoPushMsg msg, String title, String content);

        void showLoading();

        void hideLoading();

        void onReloadFinished();

        void showActionButton(InfoPushMsg msg, ButtonTextStyle style,

                              String text);

        void setActionEnabled(boolean enabled);

    }

    interface InfoPushActionListener {
        void onConfirm(InfoPushMsg msg);

        void onCancel(InfoPushMsg msg);

        void onClose(InfoPushMsg msg);

        /**
         * May throw JSONException while reading message detail.
         */
        void onDetailClick(InfoPushMsg msg) throws JSONException;

        void onRetry(InfoPushMsg msg);

        void onJumpRequested(InfoPushMsg msg);
    }

}
