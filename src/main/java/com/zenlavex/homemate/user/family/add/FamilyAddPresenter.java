/*
 * Sends the add-family request for the screen and turns the result event into view callbacks. The
 * request object is built on first use by registerListener. On success the returned family is
 * stored; if the user then has exactly one family, a fresh login runs first and onStateChanged
 * relays success afterwards. Icon upload goes through FamilyIconCallback, which reads this
 * presenter's view, handler, context and retry flag.
 */
package com.zenlavex.homemate.user.family.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

import java.io.File;

public class FamilyAddPresenter implements FamilyAddContract.ContractPresenter, LoginStateListener {

    /**
     * view, handler, context and retryModifyFamilyIcon have package access because
     * FamilyIconCallback and IconRetryRunnable read them directly.
     */
    FamilyAddContract.ContractView view;
    private String userId;
    private AddFamilyRequest familyModel;
    final Handler handler = new Handler();
    Family family;
    /**
     * Allows one automatic re-login retry of the icon upload per request; createFamily and
     * loadFamily reset it.
     */
    boolean retryModifyFamilyIcon = false;
    Context context;

    public FamilyAddPresenter(Context context, FamilyAddContract.ContractView view) {
        this.view = view;
        this.context = context;
        userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
    }

    @Override
    public void registerListener() {
        familyModel = new AddFamilyRequest() {
            @Override
            public void onAddFamilyResult(BaseEvent baseEvent) {
                MyLogger.kLog().d("Add family result is " + baseEvent);
                // A null event returns without any view callback, so the screen's loading dialog
                // stays up.
                if (baseEvent == null) {
                    return;
                }
                if (baseEvent.isSuccess()) {
                    AddFamilyEvent familyEvent = (AddFamilyEvent) baseEvent;
                    // If the event carries no family, the field keeps its earlier value, possibly
                    // null, and the view receives that value.
                    if (familyEvent.getFamily() != null) {
                        family = familyEvent.getFamily();
                        family.setUserid(userId);
                    }
                    // 首个家庭需要重新登录后再回调
                    if (FamilyDao.getInstance().getByUserId(userId).size() == 1) {
                        LoginManager loginManager = LoginManager.getInstance(mContext);
                        // This presenter is the listener, and its onStateChanged forwards the
                        // stored family whatever the login result is.
                        loginManager.addLoginFinishListener(FamilyAddPresenter.this);
                        LoginManager.getInstance(mContext).login(LoginParam.getCurrentLoginServerParam(mContext));
                        return;
                    }
                    view.onAddFamilySuccess(family);
                } else {
                    // For every failure except 74 the defaults -1 and 0 are sent; for 74 both
                    // values come from the payload, and optInt gives 0 for a missing key.
                    int limitCount = -1;
                    int limitNum = 0;
                    if (baseEvent.getResult() == 74) {
                        JSONObject jsonObject = baseEvent.getPayloadJson();
                        limitCount = jsonObject.optInt("limitCount");
                        limitNum = baseEvent.getPayloadJson().optInt("limitNum");
                    }
                    view.onAddFamilyFailed(baseEvent.getResult(), limitCount, limitNum);
                }
            }
        };
    }

    @Override
    public void cancelRequests() {
        BaseRequest2.stopRequests(familyModel);
    }

    @Override
    public void onStateChanged(int result) {
        LoginManager loginManager = LoginManager.getInstance(context);
        // The listener is removed first, so a single login completion triggers at most one success
        // callback.
        loginManager.removeLoginFinishListener(this);
        if (view != null) {
            view.onAddFamilySuccess(family);
        }
    }

    @Override
    public void createFamily(String name, boolean add) {
        if (familyModel == null) {
            registerListener();
        }
        familyModel.modifyFamily(userId, name, add);
        // Reset after sending, so each new request starts with its one retry available.
        retryModifyFamilyIcon = false;
    }

    @Override
    public void uploadFamilyIcon(Bitmap iconBitmap, File iconFile, Family family) {
        // With a null file nothing is uploaded and no view callback is made from here.
        if (iconFile != null) {
            FamilyIconCallback callback = new FamilyIconCallback(this, family, iconFile);
            // The file's MD5 is computed synchronously here and sent along with the current
            // session id.
            callback.uploadFamilyIcon(family.getFamilyId(), SessionPrefs.getServerSessionId(context), iconFile, FileUtils.getFileMd5(iconFile));
        }
    }

    @Override
    public void saveFamilyIcon(String icon, String familyId) {
        // The local record is updated only when both the icon and the family id are non-empty.
        if (!StringUtil2.isEmpty(icon) && !StringUtil2.isEmpty(familyId)) {
            FamilyDao.getInstance().updateFamilyPic(icon, familyId);
        }
    }

    @Override
    public void loadFamily(String familyId) {
        if (familyModel == null) {
            registerListener();
        }
        // Uses the same request object and result handler as createFamily.
        familyModel.addFamily(userId, familyId);
        retryModifyFamilyIcon = false;
    }

}
