/*
 * Drives the view through server flows and reports their outcomes as integer codes. Leave and
 * delete requests are built lazily, and their callbacks read the account field when the result
 * arrives. On success or result 26 they purge the family locally, notify Flutter, show the home
 * tab after 500 ms and report to the view. Icon uploads that return 52 or 2 trigger a fresh login,
 * and the login callback resends the upload from the family id and file kept in fields. The class
 * also renders a family id as a QR code bitmap.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.LeaveFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.user.ImageUploader;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.FileProviderUtil;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyJoinPresenter implements FamilyDetailsContract.Presenter, LoginStateListener {
    private FamilyDetailsContract.View2 view;
    private String account;
    private Context context;
    private String userId;
    /**
     * Created by deleteFamily on first use; its callback purges whatever family the account field
     * names at result time.
     */
    private LeaveFamilyRequest existFamilyTask;
    private DeleteFamilyRequest joinFamilyTask;
    /**
     * Kept with account so onStateChanged can resend the same upload after a re-login.
     */
    private File photoFile;
    private LoginManager loginManager;
    private ImageUploader uploadTask;

    public FamilyJoinPresenter(FamilyDetailsContract.View2 view) {
        this.view = view;
        context = ViHomeApplication.getContext();
        userId = UserAccountPreferences.getCurrentUserId(context);
        loginManager = LoginManager.getInstance(context);
    }

    /**
     * The listener is removed first so each login started by exitFamily is answered once. State 0
     * resends the pending upload with the session id now stored; any other state reports 53. If
     * requestMembers never ran, a successful login sends nothing.
     */
    @Override
    public void onStateChanged(int state) {
        loginManager.removeLoginFinishListener(this);
        if (state == 0) {
            if (uploadTask != null) {
                uploadTask.uploadFamilyIcon(account, SessionPrefs.getServerSessionId(context), photoFile, FileProviderUtil.getFileMd5(photoFile));
            }
        }else{
            MyLogger.llog().i("FamilyJoinExistPresenter is not Login~");
            view.onExitResult(53);
        }
    }

    /**
     * Sends a leave-family request for account, building the request object through deleteFamily
     * if none exists; the outcome arrives in that object's onResult.
     */
    @Override
    public void requestFamilyInfo(String account) {
        this.account = account;
        if (existFamilyTask == null) {
            deleteFamily(account);
        }
        existFamilyTask.leaveFamily(userId, account);
    }


    /**
     * Returns null for a null family, empty JSON or an encoding failure. The side is three fifths
     * of the display width: a 1080-pixel display gives WIDTH 648 and a 419904-entry pixel array.
     */
    public Bitmap createQrCode(Family family) {
        try {
            String familyInfo = buildFamilyJson(family);
            if (familyInfo==null||"".equals(familyInfo)||familyInfo.length()<1)return null;
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            //设置二维码字符集，避免中文乱码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            int WIDTH = DisplayUtil.getDisplayWidth(context) * 3 / 5;
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(familyInfo, BarcodeFormat.QR_CODE, WIDTH, WIDTH, hints);
            int[] pixels = new int[WIDTH * WIDTH];
            for (int y = 0; y < WIDTH; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    // Set cells become opaque black and clear cells opaque white, stored row-major
                    // at y * WIDTH + x.
                    if (matrix.get(x, y)) {
                        pixels[y * WIDTH + x] = 0xFF000000;
                    } else {
                        pixels[y * WIDTH + x] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, WIDTH, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, WIDTH);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Only builds the upload callback; nothing is sent here. Result 0 hands the icon URL to the
     * view, 52 or 2 starts a re-login whose callback retries the upload, and other codes reach
     * onExitResult unchanged.
     */
    @Override
    public void requestMembers() {
        uploadTask = new ImageUploader() {
            @Override
            public void onUploadResult(String iconUrl, int result, String account) {
                if (result == 0) {
                    view.showMessage2(iconUrl);
                } else if (result == 52 || result == 2) {
                    exitFamily();
                } else {
                    view.onExitResult(result);
                }
            }
        };
    }

    /**
     * The QR payload holds only familyId; null for a null family or a JSON error.
     */
    public String buildFamilyJson(Family family) {
        if (family == null) return null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", family.getFamilyId());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Only creates the leave request and its callback. A null event is ignored. Success or result
     * 26 removes the family record, helper data, common score and this user's home-page ordering,
     * then reports 2 through onTransferResult; other results report 2 through onDeleteResult.
     */
    @Override
    public void deleteFamily(String account) {
        existFamilyTask = new LeaveFamilyRequest() {
            @Override
            public void onResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess() || event.getResult() == 26) {
                        FamilyDao.getInstance().deleteByFamilyId(FamilyJoinPresenter.this.account);
                        FamilyHelper.deleteFamily(FamilyJoinPresenter.this.context, FamilyJoinPresenter.this.account);
                        FlutterFamilyReporter.reportFamilyDeleted(FamilyJoinPresenter.this.account);
                        FamilyHelper.clearCommonScore(FamilyJoinPresenter.this.account);
                        HomePageSortDao homePageSortDao = new HomePageSortDao();
                        homePageSortDao.deleteByUserIdAndFamilyId(FamilyJoinPresenter.this.userId, FamilyJoinPresenter.this.account);
                        // The home tab appears 500 ms later on the Handler's looper, while the
                        // view is told at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainTabHelper.showHomeTab();
                            }
                        }, 500);
                        FamilyJoinPresenter.this.view.onTransferResult(2);
                    } else FamilyJoinPresenter.this.view.onDeleteResult(2);
                }
            }
        };
    }

    /**
     * Either request may not exist yet, so each is checked before being released or cancelled.
     */
    @Override
    public void cancelRequests() {
        if (joinFamilyTask != null) {
            joinFamilyTask.release();
        }
        if (existFamilyTask != null) {
            existFamilyTask.cancelRequest();
        }
    }

    /**
     * The id and file are stored before sending so a retry after re-login uploads the same icon.
     */
    @Override
    public void uploadFamilyIcon(String familyId, File iconFile) {
        if (uploadTask == null) {
            requestMembers();
        }
        account = familyId;
        photoFile = iconFile;
        uploadTask.uploadFamilyIcon(account, SessionPrefs.getServerSessionId(context), photoFile, FileProviderUtil.getFileMd5(photoFile));
    }

    /**
     * Logs in again with the last user name, its stored MD5 password and the current family id;
     * the result lands in onStateChanged.
     */
    @Override
    public void exitFamily() {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String password = UserAccountPreferences.getMd5Password(context, userName);
        String familyId = FamilyHelper.getCurrentFamilyId();
        loginManager.addLoginFinishListener(this);
        loginManager.login(LoginParam.getLoginServerParam(userName, password, familyId));
    }

    /**
     * Sends a delete-family request for account with the current user id, building the request
     * through removeMember on first use.
     */
    @Override
    public void transferOwner(String account) {
        this.account = account;
        if (joinFamilyTask == null) {
            removeMember(account);
        }
        joinFamilyTask.deleteFamily(userId, this.account);
    }

    /**
     * Same purge as deleteFamily on success or result 26, but it leaves home-page ordering
     * untouched and reports code 1 instead of 2.
     */
    @Override
    public void removeMember(String account) {
        joinFamilyTask = new DeleteFamilyRequest() {
            @Override
            public void onDeleteResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess() || event.getResult() == 26) {
                        FamilyDao.getInstance().deleteByFamilyId(FamilyJoinPresenter.this.account);
                        FamilyHelper.deleteFamily(FamilyJoinPresenter.this.context, FamilyJoinPresenter.this.account);
                        FlutterFamilyReporter.reportFamilyDeleted(FamilyJoinPresenter.this.account);
                        FamilyHelper.clearCommonScore(FamilyJoinPresenter.this.account);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainTabHelper.showHomeTab();
                            }
                        }, 500);
                        FamilyJoinPresenter.this.view.onTransferResult(1);
                    }else FamilyJoinPresenter.this.view.onDeleteResult(1);
                }
            }
        };
    }
}
