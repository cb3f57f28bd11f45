package com.zenlavex.homemate.device.velravik.msg;

import androidx.annotation.NonNull;

import com.velravik.base.IBaseView;
import com.velravik.msg.WarningMessage;

import java.util.List;

/**
 * 告警消息view接口
 *
 */

public interface WarningMessageView extends IBaseView {
    /**
     * Gets a non-null list from VelravikWarningMessagePresenter. It may be empty.
     */
    void showWarningMessages(@NonNull List<WarningMessage> msgs);

    void showError(String errorMsg);
}
