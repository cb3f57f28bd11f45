/*
 * Handles the result of the family icon upload and then moves the screen on to the family switch,
 * except while one deferred retry is pending. Result 0 stores the returned URL on the family and
 * in the local database before switching. On the first result 52 it sets the presenter's retry
 * flag, broadcasts an auto-login notice and schedules IconRetryRunnable two seconds later. A
 * second 52, or any other non-zero code, switches without the icon.
 */
package com.zenlavex.homemate.user.family.add;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.user.ImageUploader;
import com.zenlavex.homemate.util.BroadcastNotifier;

import java.io.File;

class FamilyIconCallback extends ImageUploader {
    final Family family;
    final File iconFile;
    final FamilyAddPresenter presenter;

    FamilyIconCallback(final FamilyAddPresenter presenter, final Family family, final File iconFile) {
        this.presenter = presenter;
        this.family = family;

        this.iconFile = iconFile;
    }

    @Override
    public void onUploadResult(String url, int result, String message) {
        MyLogger.kLog().d("Modify family icon result." + "errorCode:" + result + ",errorMessage:" + message + ",picUrl:" + url + ",isRetryModifyFamilyIcon:" + presenter.retryModifyFamilyIcon);
        if (result == 0) {
            family.setPic(url);
            FamilyDao.getInstance().updateFamilyPic(url, family.getFamilyId());

            presenter.view.onFamilyIdReceived(family.getFamilyId());
        } else if (result == 52) {
            // 只自动登录重试一次
            if (presenter.retryModifyFamilyIcon) {
                presenter.view.onFamilyIdReceived(family.getFamilyId());
            } else {
                presenter.retryModifyFamilyIcon = true;
                BroadcastNotifier.noticeAutoLogin2(presenter.context);
                // The retry reuses this callback, so the retried upload's result returns here with
                // the flag already set.
                presenter.handler.postDelayed(new IconRetryRunnable(this), 2000L);
            }
        } else {
            presenter.view.onFamilyIdReceived(family.getFamilyId());
        }
    }
}
