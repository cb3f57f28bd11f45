/*
 * Repeats the icon upload for a FamilyIconCallback after the delay. The session id and file MD5
 * are read when the runnable runs, not when it was scheduled, so a session id stored during the
 * wait is the one sent. The result returns to the same callback.
 */
package com.zenlavex.homemate.user.family.add;

import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.FileUtils;

import java.io.File;

class IconRetryRunnable implements Runnable {
    final FamilyIconCallback callback;

    IconRetryRunnable(final FamilyIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FamilyIconCallback callback = this.callback;
        String familyId = callback.family.getFamilyId();
        String serverSessionId = SessionPrefs.getServerSessionId(callback.presenter.context);
        File iconFile = callback.iconFile;
        String fileMd5 = FileUtils.getFileMd5(callback.iconFile);
        callback.uploadFamilyIcon(familyId, serverSessionId, iconFile, fileMd5);
    }
}
