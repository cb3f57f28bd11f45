/*
 * Backs the family details screen: it deletes or leaves a family, uploads a new family background
 * image, and draws a QR code that holds the family id. Each server request wrapper is built lazily
 * on first use. It reports back through an anonymous callback that first updates local storage and
 * then the view. The latest family id and image file are kept in fields, because callbacks and the
 * re-login retry read them after the request returns. When an upload fails because the session has
 * expired, the presenter registers as a login listener, logs in again, and resends the same upload
 * once login succeeds.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamily;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.LeaveFamily;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.OnLoginListener;
import com.zenlavex.homemate.model.user.ModifyAvatar;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.FileUtils;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFamilyDetailsPresenter implements NewFamilyDetailsContract.IPresenter, OnLoginListener {
    private NewFamilyDetailsContract.IView mView;
    private DeleteFamily deleteFamily;// 解散家庭
    private LeaveFamily leaveFamily;// 离开家庭
    private ModifyAvatar modifyAvatar;
    private Login login;
    private File picTemp;//待上传的家庭背景图片
    private Context context;
    /**
     * Family id of the latest delete, leave or upload call. Callbacks read it when their result
     * arrives, so a newer call replaces the id they act on.
     */
    private String currentFamilyId;
    private String mUserId;

    /**
     * The user id sent with delete and leave requests is the one cached here, at construction
     * time.
     */
    public NewFamilyDetailsPresenter(NewFamilyDetailsContract.IView mView) {
        this.mView = mView;
        context = ViHomeApplication.getContext();
        mUserId = UserCache.getCurrentUserId(context);
        login = Login.getInstance(context);
    }

    @Override
    public void initDeleteFamily(String familyId) {
        // The familyId argument is not captured here; the callback acts on currentFamilyId as
        // deleteFamily set it.
        deleteFamily = new DeleteFamily() {
            @Override
            public void onDeleteFamilyResult(BaseEvent baseEvent) {
                // A null event is dropped without telling the view.
                if (baseEvent != null) {
                    int resule = baseEvent.getResult();
                    // 26: 家庭已不存在，按成功处理
                    if (!baseEvent.isSuccess() && resule != 26) {
                        // Type 1 tells the view that the outcome came from a delete; leave reports
                        // type 2.
                        mView.onDeleteLeaveResuleFailure(1);
                    } else {
                        // Local records are removed only after the server confirms the delete or
                        // reports that the family is already gone.
                        FamilyDao.getInstance().deleteFamily(currentFamilyId);
                        FamilyManager.delFamilyAllData(context, currentFamilyId);
                        mView.onDeleteLeaveResuleSuccess(1);
                    }
                }
            }
        };
    }

    @Override
    public void deleteFamily(String familyId) {
        this.currentFamilyId = familyId;
        // The wrapper is built once and reused for later deletes.
        if (deleteFamily == null)
            initDeleteFamily(currentFamilyId);
        deleteFamily.deleteFamily(mUserId, currentFamilyId);
    }

    @Override
    public void initLeaveFamily(String familyId) {
        leaveFamily = new LeaveFamily() {
            @Override
            public void onLeaveFamilyResult(BaseEvent baseEvent) {
                if (baseEvent != null) {
                    int resule = baseEvent.getResult();
                    // Same outcome rule as delete, but reported to the view as type 2.
                    if (!baseEvent.isSuccess() && resule != 26) {
                        mView.onDeleteLeaveResuleFailure(2);
                    } else {
                        FamilyDao.getInstance().deleteFamily(currentFamilyId);
                        FamilyManager.delFamilyAllData(context, currentFamilyId);
                        mView.onDeleteLeaveResuleSuccess(2);
                    }
                }
            }
        };
    }

    @Override
    public void leaveFamily(String familyId) {
        this.currentFamilyId = familyId;
        if (leaveFamily == null)
            initLeaveFamily(familyId);
        leaveFamily.leaveFamily(mUserId, familyId);
    }

    @Override
    public void initModifyFamilyAvatar() {
        modifyAvatar = new ModifyAvatar() {
            @Override
            public void onModifyAccountIconResult(String familyIconUrl, int errorNo, String randomMd5Three) {
                // Only 0 counts as success, and the image URL handed to the view comes from the
                // server.
                if (errorNo == 0) {
                    mView.modifyFamilyBgSuccess(familyIconUrl);
                } else if (errorNo == 52 || errorNo == 2) {
                    // 会话失效，重新登录后再上传
                    userLogin();
                } else {
                    mView.modifyFamilyBgFailure(errorNo);
                }
            }
        };
    }

    @Override
    public void modifyFamilyIcon(String familyId, File picTemp) {
        if (modifyAvatar == null)
            initModifyFamilyAvatar();
        // Stored so that onLoginFinish can resend this exact upload after a re-login.
        this.currentFamilyId = familyId;
        this.picTemp = picTemp;
        // The upload carries the current server session id and the file's MD5 digest.
        modifyAvatar.modifyFamilyIcon(currentFamilyId, SessionIdCache.getServerSessionId(context), picTemp, FileUtils.getFileMD5(picTemp));
    }

    @Override
    public void userLogin() {
        // Credentials come from the local cache, so re-login needs no user input. The login names
        // FamilyManager's current family, which can differ from currentFamilyId.
        String userName = UserCache.getCurrentUserName(context);
        String md5Pwd = UserCache.getMd5Password(context, userName);
        String familyId = FamilyManager.getCurrentFamilyId();
        // Registered just before logging in and removed in onLoginFinish, so each retry listens
        // for a single login result.
        login.addOnLoginListener(this);
        login.login(LoginParam.getLoginServerParam(userName, md5Pwd, familyId));
    }

    @Override
    public void onLoginFinish(int result) {
        // Unregistering first keeps a later login from triggering a second upload.
        login.removeOnLoginListener(this);
        if (result == 0) {
            if (modifyAvatar != null) {
                // The session id is read again so that the resend uses the one issued by this
                // login.
                modifyAvatar.modifyFamilyIcon(currentFamilyId, SessionIdCache.getServerSessionId(context), picTemp, FileUtils.getFileMD5(picTemp));
            }
        } else {
            MyLogger.llog().i("FamilyJoinExistPresenter is not Login~");
            // Any failed login is reported to the view as upload error 53.
            mView.modifyFamilyBgFailure(53);
        }
    }

    @Override
    public void onDestoryRequest() {
        // Stops pending delete and leave requests and drops the login listener, so their results
        // stop reaching the view.
        if (deleteFamily != null) {
            deleteFamily.stopRequestMessage();
        }
        if (leaveFamily != null) {
            leaveFamily.stopRequestMessage();
        }
        login.removeOnLoginListener(this);
    }

    public Bitmap createFamilyQRImage(Family mCurrentFamily) {
        try {
            String content = getFamilyQRJson(mCurrentFamily);
            // A null family gives null content, so no bitmap is drawn.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            //  生成二维码图片的格式
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The code is square and a third of the screen wide; a 1080-pixel-wide screen gives
            // 360 by 360.
            int screenWidth = (DisplayUtil.getScreenWidth(context)) / 3;
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, screenWidth, screenWidth, hints);
            int width = screenWidth;
            int height = screenWidth;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row: at width 360, module (5, 2) lands at index
                        // 2*360+5 = 725. Set modules are opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            com.zenlavex.homemate.common.lib.log.MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Returns a JSON object that holds only the family id. It returns null for a null family or
     * when building the JSON fails.
     */
    public String getFamilyQRJson(Family f) {
        String qrStr = null;
        if (f != null) {
            try {
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("familyId", f.getFamilyId());
                qrStr = mJSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                com.zenlavex.homemate.common.lib.log.MyLogger.commLog().e(e);
            }
        }
        return qrStr;
    }

}
