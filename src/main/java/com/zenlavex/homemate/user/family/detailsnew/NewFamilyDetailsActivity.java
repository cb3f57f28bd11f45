/*
 * Shows one family's details (name, remark, icon, position, members, pending invites and the
 * ownership-transfer entry) and lets the user edit them, delete the family or leave it. onCreate
 * takes the Family from the intent, starts a server load for it, binds the views and fills them
 * from the local DAOs. onResume re-reads the family, queries its members and re-queries the user's
 * families; the family query result reloads pending invites and redraws the screen.
 * refreshFamilyInfo is the central redraw: it re-reads the family, derives userType, sets row
 * visibility and labels, and then checks for a pending transfer request. Each server call that
 * needs a channel token first requests one with the session id and issues the real request from
 * that success callback. Deleting or leaving goes through the presenter; its onTransferResult
 * picks the next family and logs in again through switchToFamily, and onStateChanged finishes the
 * navigation.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.LoadTargetNotifier;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyInfoRequest;
import com.zenlavex.homemate.model.family.FamilyMemberManager;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.request.CancelInviteRequest;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferRequest;
import com.zenlavex.homemate.model.family.request.GetApplyTransferFamilys;
import com.zenlavex.homemate.model.family.request.GetInviteFamilysRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.FamilyRemarkCache;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.album.FamilyAlbumActivity;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.invite.InviteHouseHoldActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.member.FamilyAuthTransferPickActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoContract;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoPresenterImpl;
import com.zenlavex.homemate.user.thirdplatform.helper.LoginAliyunHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecorationWithTopNoBottom;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.dialog.ImageDialog;

import crypto.LocaleUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家庭详情页
 */
public class NewFamilyDetailsActivity extends BaseActivity implements View.OnClickListener, FamilyDetailsContract.View2, LoadServerListener, LoginStateListener, LoadTargetNotifier.LoadListener, SelectPhotoContract.SelectPhotoView, FamilyMemberManager.FamilyMembersListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code passed when the creator opens the ownership-transfer picker from the auth row.
     */
    public static final int REQUEST_TRANSFER_PICK = 12;
    /**
     * Request code passed when a member or invite row is opened in the member details screen.
     */
    public static final int REQUEST_MEMBER_DETAILS = 13;

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started. GetContent hands back the chosen content Uri, or null when the user
     * backs out.
     */
    ActivityResultLauncher<String> photoLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                onPhotoSelected(uri);
            });

    /**
     * Wraps the picked Uri in an Intent and replays it through the presenter's onActivityResult
     * with code 18. Picker results therefore reach the presenter along the same path as the
     * 17/18/19 branch in onActivityResult. A null Uri means nothing was chosen and is only logged.
     */
    private void onPhotoSelected(Uri uri) {
        if (uri != null) {
            MyLogger.wlog().i("PhotoPicker Selected URI: " + uri);
            Intent result = new Intent();
            result.setData(uri);
            if (photoPresenter != null) {
                photoPresenter.onActivityResult(18, RESULT_OK, result);
            } else {
                MyLogger.wlog().e("mSelectPhotoPresenter is null");
            }
        } else {
            MyLogger.wlog().i("PhotoPicker No media selected");
        }
    }


    /**
     * Created in initData. Icon uploads, deletion (transferOwner) and leaving (requestFamilyInfo)
     * are handed to it, and this activity implements the View2 callbacks such as showMessage2,
     * onDeleteResult and onTransferResult.
     */
    private FamilyJoinPresenter detailsPresenter;
    /**
     * Set only by switchToFamily. onStateChanged does nothing while this is null, so login
     * callbacks are acted on only after a re-login this page started.
     */
    private LoginManager loginModel;
    private LoginParam loginParam;
    /**
     * Replaced with a new anonymous request every time registerFamilyListener runs, which happens
     * on each onResume.
     */
    private QueryFamilyRequest familyEventListener;
    /**
     * Rebuilt on each remark-row click. onDestroy stops its requests so no result arrives after
     * the page is gone.
     */
    private FamilyInfoRequest remarkListener;
    /**
     * Rebuilt on each name-row click and stopped in onDestroy, in the same way as remarkListener.
     */
    private FamilyInfoRequest nameListener;
    private SelectPhotoPresenterImpl photoPresenter;
    /**
     * The family on screen. It is replaced by fresh database copies in refreshFamilyInfo,
     * loadFamilyInvites and onResume. When a re-read returns null, the current user has left the
     * family and the page finishes.
     */
    private Family family;
    private long lastUpdateTime;
    /**
     * Request code for the rename screen. onActivityResult reads the new name from the
     * "modify_nick" extra.
     */
    public static final int REQUEST_MODIFY_NAME = 10;
    public static final int REQUEST_INVITE      = 11;
    /** 创建者 */
    public static final String USER_TYPE_CREATOR = "creator";
    /** 非创建者 */
    public static final String USER_TYPE_ADMIN_NORMAL = "admin_normal";
    /**
     * Name sent to the server but not yet confirmed. The rename callback applies it on success and
     * restores originalFamilyName on failure.
     */
    private String pendingFamilyName;
    private String pendingRemark;
    /**
     * Last confirmed values, copied from the database in every refreshFamilyInfo and used to roll
     * back the labels when an edit request fails.
     */
    private String originalFamilyName;
    private String originalRemark;
    private FamilyMemberAdapter memberAdapter;
    /**
     * Taken from the "family_album" intent extra. It is forwarded to the album screen, and when it
     * is set a back press also switches the main screen to the My tab.
     */
    private boolean albumFlag;
    /**
     * Target family of the re-login started by switchToFamily. onStateChanged makes it the current
     * family when login reports state 0.
     */
    private String pendingFamilyId;

    private LinearLayout familyQrcodeLayout;
    private LinearLayout familyNameLayout;
    private LinearLayout familyRemarkLayout;
    private View remarkRedPoint;
    private TextView remarkRedPointTxt;
    private LinearLayout familyPositionLayout;
    private LinearLayout familyAlbumLayout;
    private LinearLayout familyIconLayout;
    private Button deleteFamilyBtn;
    private TextView familyNameTxt;
    private TextView familyAuthText;
    private LinearLayout familyAuthLayout;
    private TextView addFamilyInviteTxt;
    private RecyclerView familyMemberList;
    private TextView familyRemarkTxt;
    private TextView familyMemberCountTxt;
    private ImageView familyImg;
    private TextView familyPositionTxt;
    private ImageView infoFamilyNameArrow;
    private ImageView iv_arrow_icon;
    private ImageView ivHouseholdIcon;
    private TextView tvHouseholdName;
    private TextView tvRevocation;
    private LinearLayout backgroundChangeLayout;
    private ImageView ivFamilyPositionArrow;
    private LinearLayout roomManagerLayout;

    private LinearLayout llWaitMemberRoot;
    private Button inviteProprietorBtn;
    private LinearLayout inviteProprietorLayout;
    private static final int DELAY_MILLIS = 500;
    /**
     * Invite list that arrived while the auth tip popup was showing. The popup's dismiss listener
     * hands it to the adapter afterwards.
     */
    private List<FamilyInvite> invites;

    private NavigationBar navigationBar;
    private LinearLayout deleteLayout;

    private LoginAliyunHelper mLoginAliyunHelper;
    private ScrollView scrollView;
    /**
     * The auth tip popup, created once in onGlobalLayout. While it is showing, loadFamilyInvites
     * stores results in invites instead of redrawing.
     */
    private PopupWindow popupWindow = null;

    /**
     * 2：创建者，其他取家庭中的用户类型
     */
    private int userType = -1;
    /**
     * Set when "add member" is tapped during a server load, so that onLoadServerFinish opens the
     * invite screen once loading ends. openInviteActivity clears it again.
     */
    private boolean isWaitingForInvite = false;

    /**
     * True when the latest invite query returned at least one invite. It decides between the
     * waiting-member row and the invite-owner button for a creator who is a service-provider
     * member.
     */
    private boolean haveInvite = false;
    /**
     * First invite of the latest list. The waiting-member row shows it, and the revocation button
     * cancels it.
     */
    private FamilyInvite selectedInvite = null;

    /**
     * Created on first use and reused. Each new load calls cancelRequest on it and then
     * reconfigures it with the new token.
     */
    private GetApplyTransferFamilys applyTransferFamilys;

    ///////////////  功能封装  //////////////////

    /**
     * 调用加载token接口
     */
    private void getAccessToken2ApplyTransferFamily() {
        // Only userType 0 or 1 checks for a pending transfer request. Creators (2) and other types
        // keep the label refreshFamilyInfo already set.
        if (userType != 0 && userType != 1) return;
        // The local named userId holds the server session id, which ChannelTokenRequest takes to
        // issue a channel token.
        String userId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(userId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (isFinishingOrDestroyed()) return;
                // The returned access token is passed straight on, so the transfer-request query
                // runs inside this token callback.
                String accessToken = result.getData().getAccess_token();
                loadApplyTransferFamilys(accessToken);
            }
        });
    }


    /**
     * 获取权限转移申请的列表请求
     *
     * @param accessToken 授权令牌
     */
    private void loadApplyTransferFamilys(String accessToken) {
        if (applyTransferFamilys == null)
            applyTransferFamilys = new GetApplyTransferFamilys();
        // Calls cancelRequest on the shared request object before it is set up again for this
        // token and user.
        applyTransferFamilys.cancelRequest();
        applyTransferFamilys.getTransferFamilysRequest(accessToken, userId, 0);

        applyTransferFamilys.request(new HttpCallBack<List<FamilyAuthRequest>>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Error 1002 leaves the label as it is. Any other error only shows a failure
                // toast.
                if (errorCode != 1002)
                    ToastUtil.showToast(R.string.FAIL);
            }

            @Override
            public void onSuccess(HttpResult<List<FamilyAuthRequest>> result) {
                if (isFinishingOrDestroyed()) return;
                List<FamilyAuthRequest> requests = result.getData();
                // The current family has a pending request, so the label switches to the
                // "applying" form and the tag records that state.
                if (containsCurrentFamily(requests)) {
                    //存在
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Boolean tag true marks a pending request. The tvFamilyAuth click
                            // then shows the "request sent" dialog instead of the apply dialog,
                            // and refreshFamilyInfo keeps the "（applying）" suffix.
                            familyAuthText.setTag(true);
                            familyAuthText.setText(getString(R.string.request_family_auth) + "（" + getResources().getString(R.string.applying) + "）");
                        }
                    });
                    return;
                }
                // Clearing the tag returns a later click to the apply dialog and lets
                // refreshFamilyInfo draw the plain label.
                familyAuthText.setTag(null);
                //创建者
                if (userType == 2) {
                    familyAuthText.setText(R.string.family_auth_transform);
                } else {
                    familyAuthText.setText(getString(R.string.request_family_auth));
                }
            }

        });
    }

    /**
     * 调用家庭邀请列表接口，查询等待成员
     */
    private void loadFamilyInvites() {

        // Session id used to obtain the channel token for the invite query.
        String accessToken = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // The loading dialog is dismissed in both failure callbacks and when the invite list
        // arrives.
        showDialog();
        //获取accessToken
        new ChannelTokenRequest(accessToken).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (isFinishingOrDestroyed()) return;
                String accessToken = result.getData().getAccess_token();
                // Queries invites for the family on screen, using the channel token just obtained
                // and the userId field.
                GetInviteFamilysRequest getInviteFamilysRequest = new GetInviteFamilysRequest(accessToken, userId, family.getFamilyId());
                getInviteFamilysRequest.request(new HttpCallBack<List<FamilyInvite>>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(HttpResult<List<FamilyInvite>> result) {
                        dismissDialog();
                        if (isFinishingOrDestroyed()) return;
                        List<FamilyInvite> familyInvites = result.getData();
                        if (familyInvites.size() > 0) {
                            haveInvite = true;
                        } else {
                            haveInvite = false;
                        }
                        // While the tip popup is visible the list is only stored and the redraw is
                        // skipped. The popup's dismiss listener passes it to the adapter later.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            invites = familyInvites;
                            return;
                        }
                        // Re-reads the family, because the user may have been removed while the
                        // query ran. Null (or no current user id) closes the page.
                        family = FamilyDao.getInstance().getByFamilyId(family.getFamilyId());
                        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
                        if (StringUtil2.isEmpty(userId) || family == null) {
                            //当前用户已经不在该家庭了
                            finish();
                            return;
                        }
                        // Looks up the current user's own active membership. Only a creator whose
                        // membership is marked as service provider gets the waiting-member row.
                        FamilyMember myInMember = FamilyMemberDao.getInstance().findActiveMember(family.getFamilyId(), userId);
                        //创建者为服务商用户时
                        if ((userId.equals(family.getCreator())) && myInMember != null && myInMember.isServiceProviderUser()) {
                            //判断等待成员
                            if (haveInvite) {
                                llWaitMemberRoot.setVisibility(View.VISIBLE);
                                inviteProprietorLayout.setVisibility(View.GONE);
                                selectedInvite = familyInvites.get(0);
                                tvHouseholdName.setText(selectedInvite.getName());
                            } else {
                                llWaitMemberRoot.setVisibility(View.GONE);
                                inviteProprietorLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //走列表的业务逻辑
                            memberAdapter.setInvites(familyInvites);
                        }
                        // refreshFamilyInfo runs afterwards and hides both waiting layouts for a
                        // creator unless the account record also marks the user as a service
                        // provider. The visibility set above survives only in that case.
                        refreshFamilyInfo();
                    }
                });
            }
        });
    }

    /**
     * 判断当前用户是否有权限管理
     */
    private boolean canManageFamily() {
        // Delegates the admin check to FamilyHelper for the family on screen.
        return FamilyHelper.isUserAdminOfFamily(family.getFamilyId());
    }

    /**
     * 判断权限申请记录列表中是否包含当前家庭
     */
    private boolean containsCurrentFamily(List<FamilyAuthRequest> requests) {
        // A list with no entries means no pending request for any family.
        if (!CollectionUtil.isNotEmptyCollection(requests)) return false;
        for (FamilyAuthRequest request : requests) {
            // Compares by family id, so any request for this family counts, whatever its other
            // fields.
            if (request.getFamilyId().equals(family.getFamilyId())) return true;
        }
        return false;
    }

    /**
     * Registers this page as a load listener before starting the server load for the current user
     * and family. onLoadServerFinish dismisses the dialog and unregisters. onTargetChanged also
     * calls this when the family's target changes.
     */
    private void loadFamilyData() {
        MyLogger.wlog().i("读取家庭数据开始" + System.currentTimeMillis());
        LoadServerManager manager = LoadServerManager.getInstance(mAppContext);
        manager.addCallback(this);
        LoadParam loadParam = LoadParam.getLoadServerParam(mContext, UserAccountPreferences.getCurrentUserId(mAppContext), family.getFamilyId());
        manager.startLoad(loadParam);
        showDialog();
    }

    /**
     * Without a network it only shows a toast. A null file or empty family id hides the loading
     * dialog and reports failure; otherwise the presenter uploads the file, and showMessage2
     * stores the new picture link.
     */
    private void uploadFamilyIcon(File file, String familyId) {
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (file != null && !StringUtil2.isEmpty(familyId)) {
            showDialog(null, getString(R.string.user_pic_changing));
            detailsPresenter.uploadFamilyIcon(familyId, file);
        } else {
            setLoading(false);
            showMessage(getResources().getString(R.string.family_modify_fail));
        }
    }

    /**
     * Each call builds a fresh QueryFamilyRequest and queries the current user's families. Its
     * result reloads the invite list and redraws the family info, unless the page is finishing.
     */
    private void registerFamilyListener() {
        familyEventListener = new QueryFamilyRequest() {
            @Override
            public void onQueryResult(BaseEvent event) {
                stopProcessResult();
                if (isFinishingOrDestroyed()) return;
                loadFamilyInvites();
                refreshFamilyInfo();
            }

            @Override
            public void onListFetched(BaseEvent event) {

            }
        };
        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        familyEventListener.queryFamilies(userId, 0);
    }

    @SuppressLint("SetTextI18n")
    private void refreshFamilyInfo() {

        // Nothing to redraw before a family with an id is known.
        if (family == null || family.getFamilyId() == null) {
            return;
        }
        // Always works on a fresh database copy, so labels reflect edits saved by other screens or
        // by server loads.
        family = FamilyDao.getInstance().getByFamilyId(family.getFamilyId());
        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        if (StringUtil2.isEmpty(userId) || family == null) {
            //当前用户已经不在该家庭了
            finish();
            return;
        }
        originalRemark = family.getRemark();
        originalFamilyName = family.getFamilyName();
        familyNameTxt.setText(originalFamilyName);
        familyRemarkTxt.setText(originalRemark);
        // The creator always gets userType 2; everyone else takes the type stored on the family
        // row. For example, when the current user id equals getCreator(), the result is 2 whatever
        // getUserType() returns.
        if (userId.equals(family.getCreator())) {
            userType = 2;
        } else {
            userType = family.getUserType();
        }

        // Account of the current user, used below to hide the auth and remark rows for
        // service-provider accounts.
        Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
        //根据当前用户创建者或者家庭管理员显示不同ui
        FamilyMember myInMember = FamilyMemberDao.getInstance().findActiveMember(family.getFamilyId(), family.getCreator());
        // Types 0 and 2 get the edit arrows, the delete or exit button and room management. All
        // other types get the read-only layout in the else branch.
        if (userType == 0 || userType == 2) {
            infoFamilyNameArrow.setVisibility(View.VISIBLE);
            iv_arrow_icon.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            roomManagerLayout.setVisibility(View.VISIBLE);
            // The creator deletes the family and transfers ownership. Type 0 exits instead and may
            // request ownership.
            if (userType == 2) {
                deleteFamilyBtn.setText(getResources().getString(R.string.family_delete));
                familyAuthText.setText(R.string.family_auth_transform);
            } else {
                deleteFamilyBtn.setText(getResources().getString(R.string.family_exit));
                // A Boolean tag set by loadApplyTransferFamilys keeps the "applying" suffix across
                // redraws.
                if (familyAuthText.getTag() != null)
                    familyAuthText.setText(getString(R.string.request_family_auth) + "（" + getResources().getString(R.string.applying) + "）");
                else
                    familyAuthText.setText(R.string.request_family_auth);
                if (account != null && account.isServiceProviderUser()) {
                    familyAuthLayout.setVisibility(View.GONE);
                } else familyAuthLayout.setVisibility(View.VISIBLE);
            }


            // If the creator has no active membership record, the invite and QR rows keep their
            // previous visibility.
            if (myInMember != null) {
                if (myInMember.isServiceProviderUser()) {
                    addFamilyInviteTxt.setVisibility(View.GONE);
                    familyQrcodeLayout.setVisibility(View.GONE);
                } else {
                    addFamilyInviteTxt.setVisibility(View.VISIBLE);
                    familyQrcodeLayout.setVisibility(View.VISIBLE);
                }
            }

            // For a creator with a service-provider account the auth row is hidden and the waiting
            // layouts are left as loadFamilyInvites set them. Everyone else in this branch has
            // both waiting layouts hidden.
            if (userType == 2 && account != null && account.isServiceProviderUser()) {
                familyAuthLayout.setVisibility(View.GONE);
            } else {
                //隐藏等待成员相关布局
                llWaitMemberRoot.setVisibility(View.GONE);
                inviteProprietorLayout.setVisibility(View.GONE);
            }
        } else {
            // Other user types see neither edit arrows nor room management nor add-member, and can
            // only exit.
            infoFamilyNameArrow.setVisibility(View.GONE);
            iv_arrow_icon.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteFamilyBtn.setText(getResources().getString(R.string.family_exit));
            if (familyAuthText.getTag() != null)
                familyAuthText.setText(getString(R.string.request_family_auth) + "（" + getResources().getString(R.string.applying) + "）");
            else familyAuthText.setText(R.string.request_family_auth);
            if (account != null && account.isServiceProviderUser()) {
                familyAuthLayout.setVisibility(View.GONE);
            } else familyAuthLayout.setVisibility(View.VISIBLE);

            roomManagerLayout.setVisibility(View.GONE);
            addFamilyInviteTxt.setVisibility(View.GONE);
        }

        // The remark row is shown only to a non-creator with a service-provider account. Its red
        // dot stays until the remark tip dialog has been opened once.
        if (userType != 2 && account != null && account.isServiceProviderUser()) {
            familyRemarkLayout.setVisibility(View.VISIBLE);
            if (!FamilyRemarkCache.hasFamilyRemarkRedPoint()) {
                remarkRedPointTxt.setClickable(true);
                remarkRedPoint.setVisibility(View.VISIBLE);
            } else {
                remarkRedPointTxt.setClickable(false);
                remarkRedPoint.setVisibility(View.GONE);
            }
            // Hides the name arrow for these users, matching onClick, which ignores name taps from
            // a non-creator service-provider account.
            infoFamilyNameArrow.setVisibility(View.GONE);
        } else {
            familyRemarkLayout.setVisibility(View.GONE);
        }
        // Ends by checking for a pending transfer request, which may later rewrite familyAuthText
        // asynchronously.
        getAccessToken2ApplyTransferFamily();
    }

    /**
     * Gets a channel token, then sends the ownership-transfer request for this family. On success
     * it reloads the pending requests with the same token, so the label switches to the "applying"
     * form.
     */
    private void transferFamilyAuth() {
        showDialog();

        //获取accessToken
        String accessToken = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(accessToken).request(new HttpCallBack<MagicToken>() {

            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String accessToken = result.getData().getAccess_token();
                FamilyAuthTransferRequest authTransferRequest = new FamilyAuthTransferRequest(accessToken, userId, family.getFamilyId());
                authTransferRequest.request(new HttpCallBack<Object>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        dismissDialog();
                        // Only error 1006 shows a toast. Every other failure just closes the
                        // loading dialog.
                        if (errorCode == 1006)//已经处理过了
                            ToastUtil.showToast(R.string.HAS_HANDLE);
                    }

                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        if (isFinishingOrDestroyed()) return;
                        dismissDialog();
                        loadApplyTransferFamilys(accessToken);
                    }
                });
            }
        });
    }

    private void loadFamilyIcon(String logoPath) {
        // Shows the default house drawable while the logo path loads.
        ImageManager.getInstance().displayWithLoadingResource(logoPath, familyImg, R.drawable.icon_house_big);
    }
//------------------------------------------------------------------------------------------------------------------

    //------------------------------------------  弹Dialog  -----------------------------------------------------
    private void showAuthApplyDialog() {
        int orangeColor = getResources().getColor(R.color.color_FFAB2D);
        String mobile = "";
        if (StringUtil2.isNotEmpty(family.getPhone())) {
            String formatMobile = StringUtil2.maskPhone(family.getPhone());
            mobile = "（" + formatMobile + "）";
        } else if (StringUtil2.isNotEmpty(family.getEmail())) {
            String formatEmail = StringUtil2.maskEmail(family.getEmail());
            mobile = "（" + formatEmail + "）";
        }
        String userName = StringUtil2.isEmpty(family.getUserName()) ? getString(R.string.user) : family.getUserName();
        SpannableString highSpannableStr = StringUtil2.buildHighlightedText(getString(R.string.request_family_auth_msg), new String[]{family.getFamilyName(), userName, mobile});


        String appName = getString(R.string.app_name);
        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.request_family_auth), highSpannableStr,
                getString(R.string.the_application_was_not_approved));

        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(View view) {
                dialog.dismiss();
                // The request is sent only if the creator's membership exists locally; otherwise
                // the dialog just closes.
                FamilyMember creator = FamilyMemberDao.getInstance().findByFamilyAndUser(family.getFamilyId(), family.getCreator());
                if (creator != null)
                    transferFamilyAuth();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Confirms a request already sent. The contact is masked the same way as in the apply dialog
     * and is wrapped in parentheses only when non-empty. There is no cancel button.
     */
    private void showAuthSentDialog(FamilyMember member) {
        int orangeColor = getResources().getColor(R.color.color_FFAB2D);
        String name = StringUtil2.isNotEmpty(member.getUserName()) ? member.getUserName() : getString(R.string.user);
        String account = "";
        if (StringUtil2.isNotEmpty(member.getPhone())) {
            String formatMobile = StringUtil2.maskPhone(member.getPhone());
            account = formatMobile;
        } else if (StringUtil2.isNotEmpty(member.getEmail())) {
            String formatEmail = StringUtil2.maskEmail(member.getEmail());
            account = formatEmail;
        }
        account = StringUtil2.isNotEmpty(account) ? "（" + account + "）" : "";
        SpannableString highSpannableStr = StringUtil2.buildHighlightedText(getString(R.string.request_family_auth_sended_tip), new String[]{name, account}, orangeColor);
        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.request_family_auth_sended), highSpannableStr);
        dialog.dismissCancelBtn(true);
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");

    }

    /**
     * For Arabic ("ar") the count is formatted with String.format and LocaleUtil.DEFAULT. Every
     * other language formats through getString with the resource locale. For example, 3 members
     * are inserted into family_member_count_new either way.
     */
    private void updateMemberCount(List<FamilyMember> familyMembers) {
        String language = CommonUtil2.getLanguageCode(this);
        if ("ar".equals(language)) {
            String formatString = String.format(LocaleUtil.DEFAULT, getString(R.string.family_member_count_new), familyMembers.size());
            familyMemberCountTxt.setText(formatString);
        } else {
            familyMemberCountTxt.setText(getString(R.string.family_member_count_new, familyMembers.size()));
        }
    }


    /**
     * Explains the position feature once. Pressing the button marks this familyId in
     * FamilyMobileCache, so later taps skip the dialog and go straight to the permission request.
     */
    private void showPositionDialog() {
        ImageDialog dialog = ImageDialog.newInstance(null
                , R.drawable.pic_automation, getString(R.string.family_position_dialog_desc), getString(R.string.know));
        dialog.show(getSupportFragmentManager(), null);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing dismiss is only printed, so the cache flag and the permission request
                // still run.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FamilyMobileCache.setCached(familyId);
                mHMPermissionRequester.requestPermissions();
            }
        });

    }

    //-------------------------------------------  功能方法  -------------------------------------------------------
    private void openInviteActivity() {
        // Cleared first so that a later load completion does not open the invite screen a second
        // time.
        isWaitingForInvite = false;
        Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyInviteActivity.class);
        intent.putExtra("family_id_key", family.getFamilyId());
        intent.putExtra("family_creator_id_key", family.getCreator());
        startActivityForResult(intent, REQUEST_INVITE);
    }


    /**
     * Binds views and click listeners, and runs after the family null check, because the role
     * below reads family.getCreator().
     */
    private void initViews() {
        navigationBar = findViewById(R.id.bar);
        familyNameTxt = findViewById(R.id.info_family_name);
        infoFamilyNameArrow = findViewById(R.id.info_family_name_arrow);
        familyNameLayout = findViewById(R.id.info_family_name_layout);
        familyNameLayout.setOnClickListener(this);

        familyRemarkLayout = findViewById(R.id.family_remark_layout);
        familyRemarkLayout.setOnClickListener(this);
        remarkRedPoint = findViewById(R.id.remark_red_point);
        remarkRedPointTxt = findViewById(R.id.info_family_remark_title);
        remarkRedPointTxt.setOnClickListener(this);
        familyRemarkTxt = findViewById(R.id.info_family_remark);

        familyPositionLayout = findViewById(R.id.ll_family_position);

        familyImg = findViewById(R.id.info_family_icon);
        iv_arrow_icon = findViewById(R.id.iv_arrow_icon);
        familyIconLayout = findViewById(R.id.info_family_icon_layout);
        familyIconLayout.setOnClickListener(this);
        familyQrcodeLayout = findViewById(R.id.info_family_qrcode_layout);
        familyQrcodeLayout.setOnClickListener(this);

        roomManagerLayout = findViewById(R.id.room_manager_layout);
        roomManagerLayout.setOnClickListener(this);
        deleteFamilyBtn = findViewById(R.id.info_family_delete);
        deleteLayout = findViewById(R.id.info_delete_layout);
        deleteFamilyBtn.setOnClickListener(this);

        //--------------增加等待家庭所有者------------
        inviteProprietorBtn = findViewById(R.id.invite_proprietor_btn);
        inviteProprietorLayout = findViewById(R.id.invite_proprietor_layout);
        inviteProprietorBtn.setOnClickListener(this);
        llWaitMemberRoot = findViewById(R.id.ll_wait_member_root);
        //-------------------------------

        familyPositionTxt = findViewById(R.id.tv_family_position);
        ivFamilyPositionArrow = findViewById(R.id.iv_family_position_arrow);
        familyAlbumLayout = findViewById(R.id.info_family_album_layout);
        familyAlbumLayout.setOnClickListener(this);

        ivHouseholdIcon = findViewById(R.id.ivHouseholdIcon);
        tvHouseholdName = findViewById(R.id.tvHouseholdName);
        tvRevocation = findViewById(R.id.tvRevocation);
        tvRevocation.setOnClickListener(this);

        backgroundChangeLayout = findViewById(R.id.info_background_change);
        backgroundChangeLayout.setOnClickListener(this);


        addFamilyInviteTxt = findViewById(R.id.addFamilyMember);
        addFamilyInviteTxt.setOnClickListener(this);
        familyAuthLayout = findViewById(R.id.llFamilyAuth);


        familyAuthText = findViewById(R.id.tvFamilyAuth);
        familyAuthText.setOnClickListener(this);

        familyMemberCountTxt = findViewById(R.id.tvFamilyMemberCount);
        scrollView = findViewById(R.id.scrollView);
        familyMemberList = findViewById(R.id.rv_family_member);
        // A zero-dp divider decoration applied vertically to the member list.
        familyMemberList.addItemDecoration(new DividerItemDecorationWithTopNoBottom(this, DividerItemDecoration.VERTICAL, DensityUtil2.dp2px(0)));
        // The list sits inside the ScrollView, so it scrolls with the page instead of on its own.
        familyMemberList.setNestedScrollingEnabled(false);

        // The tip flag is stored per role (creator or other admin). Until that role has
        // acknowledged the tip, a global layout listener is added so the popup can show after the
        // first layout.
        String role = userId.equals(family.getCreator()) ? USER_TYPE_CREATOR : USER_TYPE_ADMIN_NORMAL;
        boolean familyAuthTransferTip = AppPreferences.isFamilyAuthTransferTip(role);
        if (!familyAuthTransferTip) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

    }


    @Override
    public void onStateChanged(int state) {
        if (loginModel != null) {
            loginModel.removeLoginFinishListener(this);
            if (state == 0) {
                if (!StringUtil2.isEmpty(pendingFamilyId)) {
                    FamilyHelper.setCurrentFamilyId(pendingFamilyId);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                backToMainActivity();
            } else {
                exitPage();
            }
        }
    }

    @Override
    public void onFamilyMembersResult(int result, List<FamilyMember> members) {
        if (isFinishingOrDestroyed()) return;
        if (result == 0) {
            //查询数据库成员
            List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().findByFamilyIdSorted(family.getFamilyId());
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    memberAdapter.setMembers(familyMembers);
                    refreshFamilyInfo();
                    updateMemberCount(familyMembers);
                }
            });

        }

    }

    @Override
    public void showMessage2(String picLink) {
        setLoading(false);
        loadFamilyIcon(picLink);
        FamilyDao.getInstance().updateFamilyPic(picLink, family.getFamilyId());
    }

    /**
     * 取消邀请
     *
     * @param invite
     */
    public void cancelInvite(FamilyInvite invite) {

        showDialog();
        String userId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(userId).request(new HttpCallBack<MagicToken>() {

            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String accessToken = result.getData().getAccess_token();
                // Uses the familyId field here rather than family.getFamilyId().
                String familyId = NewFamilyDetailsActivity.this.familyId;
                CancelInviteRequest cancelInviteRequest = new CancelInviteRequest(accessToken, NewFamilyDetailsActivity.this.userId, familyId, invite.getFamilyInviteId());
                cancelInviteRequest.request(new HttpCallBack<Object>() {

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        dismissDialog();
                        loadFamilyInvites();
                    }
                });
            }
        });


    }

    /**
     * Unregisters this page from LoadServerManager. The add-member path calls it before adding the
     * callback again so the page is registered only once.
     */
    public void removeLoadListener() {
        LoadServerManager.getInstance(mAppContext).removeCallback(this);
    }

    @Override
    public void onDeleteResult(int result) {
        setLoading(false);
        if (result == 1) {
            //删除失败
            showMessage(getString(R.string.family_delete_failure));
        } else if (result == 2) {
            //退出失败
            showMessage(getString(R.string.family_leave_failure));
        }
    }

    /**
     * Removes every other activity from the stack, then opens MainActivity with "is_switch_family"
     * set and closes this page.
     */
    public void backToMainActivity() {
        setLoading(false);
        ActivityStackManager stack = ActivityStackManager.getInstance();
        stack.popOtherActivities(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    /**
     * Dims the whole window: 0.3 while the tip popup shows and 1 when it closes. FLAG_DIM_BEHIND
     * is added on each call.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onTargetChanged(LoadTarget target) {
        if (target != null && target.loadType == 0) {
            if (family != null && family.getFamilyId().equals(target.familyId)) {
                loadFamilyData();
            }
        }
    }

    public void exitPage() {
        setLoading(false);
        finish();
    }

    /**
     * Reached only by the creator. Confirming shows loading and asks the presenter, through
     * transferOwner, to delete the family; the outcome arrives in onTransferResult or
     * onDeleteResult.
     */
    public void showDeleteFamilyDialog(final String familyId) {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_delete_tips), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                setLoading(true);
                detailsPresenter.transferOwner(familyId);
            }
        });
    }

    @Override
    public void onExitResult(int result) {
        setLoading(false);
        ToastUtil.showErrorToast(result);
    }

    /**
     * Reached by non-creators. Confirming shows loading and passes the family id to the
     * presenter's requestFamilyInfo.
     */
    public void showLeaveFamilyDialog(final String familyId) {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_leave_tips), ButtonTextStyle.EXIT_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                setLoading(true);
                detailsPresenter.requestFamilyInfo(familyId);
            }
        });
    }

    /**
     * Logs in again with the last user name and its stored MD5 password, with familyId set on the
     * login parameters. onStateChanged receives the result and applies pendingFamilyId.
     */
    public void switchToFamily(String familyId) {
        pendingFamilyId = familyId;
        loginModel = LoginManager.getInstance(mContext);
        String userName = UserAccountPreferences.getLastLoginUserName(mContext);
        String password = UserAccountPreferences.getMd5Password(mContext, userName);
        loginParam = LoginParam.getLoginServerParam(userName, password, "");
        loginParam.familyId = familyId;
        loginModel.addLoginFinishListener(this);
        loginModel.login(loginParam);
    }

    @Override
    public void onCropFailed() {
    }

    @Override
    public void onPhotoCropped(Bitmap bmp, File file) {
        if (family != null) {
            uploadFamilyIcon(file, family.getFamilyId());
        } else {
            MyLogger.kLog().e("detailsFamily is null.");
        }
    }


    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onTransferResult(int result) {
        if (mLoginAliyunHelper != null) mLoginAliyunHelper.loginOut();
        if (result == 1) {
            //删除成功
            showMessage(getString(R.string.family_delete_success));
            FamilyManager.getInstance().removeFamilyId(family.getFamilyId());
        } else if (result == 2) {
            //退出成功
            showMessage(getString(R.string.family_leave_success));
        }
        // Families of the current user as stored locally after the delete or leave.
        List<Family> families = FamilyDao.getInstance().getByUserId(UserAccountPreferences.getCurrentUserId(mContext));

        if (families == null || families.size() == 0) {
            setLoading(false);
            FamilyHelper.setCurrentFamilyId("");
            ActivityStackManager stack = ActivityStackManager.getInstance();
            stack.popOtherActivities(this);
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", this.getClass().getName());
            startActivity(intent);
            finish();
            return;
        }
        // The affected family was current, so another one must become current. The default is the
        // first remaining family.
        if (family.getFamilyId().equals(FamilyHelper.getCurrentFamilyId()) && families.get(0) != null) {
            String familyId = families.get(0).getFamilyId();
            if (result == 1) {
                // After a delete while FamilyManager reports over limit, the first id from
                // getFamilyIds2 is preferred. Without such ids, the first family not created by
                // the current user is used. For example, with [A created by me, B created by
                // another user], B is chosen.
                if (FamilyManager.getInstance().isOverLimit()) {
                    List<String> otherFamilyIds = FamilyManager.getInstance().getFamilyIds2();
                    if (CollectionUtil.isNotEmptyCollection(otherFamilyIds)) {
                        familyId = otherFamilyIds.get(0);
                    } else {
                        //选择一个不是当前用户创建的家庭
                        String userId = UserAccountPreferences.getCurrentUserId(this);
                        for (int i = 0; i < families.size(); i++) {
                            Family family = families.get(i);
                            // A blank creator also counts as "not created by me".
                            if (!StringUtil2.isNotEmpty(family.getCreator()) || !family.getCreator().equals(userId)) {
                                familyId = family.getFamilyId();
                                break;
                            }
                        }
                    }
                }
            }
            // The choice is stored as current before the re-login, and onStateChanged stores it
            // again on success.
            FamilyHelper.setCurrentFamilyId(familyId);
            switchToFamily(familyId);
        } else {
            setLoading(false);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                case 17:
                case 19:
                    if (photoPresenter != null) {
                        photoPresenter.onActivityResult(requestCode, resultCode, data);
                    } else {
                        MyLogger.kLog().e("mSelectPhotoPresenter is null");
                    }
                    break;
                case REQUEST_MODIFY_NAME:
                    // Assumes the result Intent is present; an empty name leaves the label
                    // unchanged.
                    String modifyName = data.getStringExtra("modify_nick");
                    if (!StringUtil2.isEmpty(modifyName)) {
                        if (family != null) {
                            family.setFamilyName(modifyName);
                        }
                        familyNameTxt.setText(modifyName);
                    }
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (albumFlag) {
            MainTabHelper.showMyTab();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().d(v);
        switch (v.getId()) {
            // Confirming opens the owner-invite screen with ids taken from a fresh database copy
            // of the family. The result is not awaited.
            case R.id.invite_proprietor_btn:
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.setDialogTitleText(getString(R.string.confirm_invitation_household));
                dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.confirm));
                dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
                dialog.showMultipleBtnCustomDialog(getString(R.string.after_the_household_owner_accepts_the_invitation), true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Family storedFamily = FamilyDao.getInstance().getByFamilyId(family.getFamilyId());
                        Intent intent = new Intent(NewFamilyDetailsActivity.this, InviteHouseHoldActivity.class);
                        intent.putExtra("family_id_key", storedFamily.getFamilyId());
                        intent.putExtra("family_creator_id_key", storedFamily.getCreator());
                        startActivity(intent);

                    }
                });
                break;
            case R.id.tvRevocation:
                CustomizeDialog dialog_1 = new CustomizeDialog(this);
                dialog_1.setDialogTitleText(getString(R.string.withdraw_invitation));
                dialog_1.setMultipleBtnText(getString(R.string.cancel), getString(R.string.confirm));
                dialog_1.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));

                // Display name falls back from nickname to user name to an empty string, and the
                // invite account is shown in parentheses after it.
                String name = StringUtil2.isNotEmpty(selectedInvite.getNickName()) ? selectedInvite.getNickName() : StringUtil2.isNotEmpty(selectedInvite.getUserName()) ? selectedInvite.getUserName() : "";
                dialog_1.showMultipleBtnCustomDialog(getString(R.string.are_you_sure_to_withdraw_the_invitation, name + "(" + selectedInvite.getAccount() + ")"), true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog_1.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog_1.dismiss();
                        // Cancels the invite currently shown in the waiting row.
                        cancelInvite(selectedInvite);
                    }
                });
                break;
            // Shows the remark tips in 16dp text and marks them seen. The red dot then disappears
            // and the title stops reacting to taps, here and in later refreshFamilyInfo calls.
            case R.id.info_family_remark_title:
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                spannableBuilder.append(getString(R.string.family_remark_dialog_tips));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil2.dpToPx(16), false);
                // The size span covers the whole text built so far.
                spannableBuilder.setSpan(sizeSpan, 0, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                CustomizeDialog remarkDialog = new CustomizeDialog(this);
                remarkDialog.isTitleShow(false).showSingleBtnDialog(spannableBuilder, true, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        remarkDialog.dismiss();
                    }
                });
                remarkDialog.setContentPadding(DensityUtil2.dp2px(20), DensityUtil2.dp2px(16), DensityUtil2.dp2px(20), DensityUtil2.dp2px(16));
                remarkDialog.setWidthScale(0.75f);
                FamilyRemarkCache.setFamilyRemarkRedPoint();
                remarkRedPointTxt.setClickable(false);
                remarkRedPoint.setVisibility(View.GONE);
                break;
            // The creator opens the transfer picker. Others see the "request sent" dialog when a
            // pending request was flagged on the label, and the apply dialog otherwise.
            case R.id.tvFamilyAuth:
                //权限转移
                if (userType == 2) {
                    Intent intent = new Intent(this, FamilyAuthTransferPickActivity.class);
                    intent.putExtra("family_key", family);
                    startActivityForResult(intent, REQUEST_TRANSFER_PICK);
                } else {
                    //访问申请
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Boolean) {
                        // The sent dialog is shown only when the creator's membership is found
                        // locally.
                        FamilyMember familyMember = FamilyMemberDao.getInstance().findByFamilyAndUser(family.getFamilyId(), family.getCreator());
                        if (familyMember != null) showAuthSentDialog(familyMember);
                    } else showAuthApplyDialog();
                }

                break;
            // Opens the wallpaper page with the family id and the family's userid when a family is
            // loaded; -1 is passed as the last argument.
            case R.id.info_background_change://更换背景
                HashMap<String, Object> params = new HashMap<>();
                if (family != null) {
                    params.put("familyId", family.getFamilyId());
                    params.put("userId", family.getUserid());
                }

                ActivityTool.startPage(this, "wallpaperPage", params, -1);

                break;
            // Passes albumFlag on so the album screen knows how it was reached.
            case R.id.info_family_album_layout:
                Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyAlbumActivity.class);
                intent.putExtra("target", family.getFamilyId());
                intent.putExtra("family_album", albumFlag);
                startActivity(intent);

                break;
            case R.id.room_manager_layout:
                HashMap<String, Object> maps = new HashMap<>();
                if (family != null) maps.put("familyId", family.getFamilyId());
                ActivityTool.startPageForResult(this, "roomManagerPage", maps, 144);

                break;
            case R.id.info_family_name_layout:
                Account userInfo = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(this.mAppContext));

                // Renaming is open to the creator, to users without an account record, and to
                // accounts that are not service providers, and then only if they are family
                // admins.
                if (userType == 2 || userInfo == null || !userInfo.isServiceProviderUser()) {//当前用户是服务商且不是创建者时点击禁止
                    if (FamilyHelper.isUserAdminOfFamily(family.getFamilyId())) {
                        // The result handler applies pendingFamilyName on success or restores
                        // originalFamilyName on failure. An empty pending name leaves the label
                        // unchanged even on success.
                        nameListener = new FamilyInfoRequest() {
                            @Override
                            public void onResult(BaseEvent event) {
                                if (event != null) {
                                    if (event.isSuccess()) {
                                        if (!StringUtil2.isEmpty(pendingFamilyName)) {
                                            if (family != null) {
                                                family.setFamilyName(pendingFamilyName);
                                            }
                                            familyNameTxt.setText(pendingFamilyName);
                                            originalFamilyName = pendingFamilyName;
                                        }
                                    } else {
                                        if (family != null) {
                                            family.setFamilyName(originalFamilyName);
                                        }
                                        familyNameTxt.setText(originalFamilyName);
                                    }
                                }
                            }
                        };
                        ModifyNameDialog modifyNameDialog = new ModifyNameDialog(this, NameType.family, isOverseasVersion ? 16 : 32, this.getString(R.string.set_family_name), family.getFamilyName(), new StringCallback() {
                            @Override
                            public void onResult(String name) {
                                // pendingFamilyName is set right after the request is issued; the
                                // result handler above reads it.
                                nameListener.modifyFamilyName(family.getCreator(), family.getFamilyId(), name);
                                pendingFamilyName = name;
                            }
                        });
                        modifyNameDialog.show(getSupportFragmentManager(), "modifyFamilyName");
                    }
                }
                break;
            case R.id.family_remark_layout:
                // No admin check here. The row itself is only visible to users for whom
                // refreshFamilyInfo showed it.
                remarkListener = new FamilyInfoRequest() {
                    @Override
                    public void onResult(BaseEvent event) {
                        if (event != null) {
                            if (event.isSuccess()) {
                                if (!StringUtil2.isEmpty(pendingRemark)) {
                                    if (family != null) {
                                        family.setRemark(pendingRemark);
                                    }
                                    familyRemarkTxt.setText(pendingRemark);
                                    originalRemark = pendingRemark;
                                }
                            } else {
                                if (family != null) {
                                    family.setRemark(originalRemark);
                                }
                                familyRemarkTxt.setText(originalRemark);
                            }
                        }
                    }
                };
                // The result handler applies pendingRemark on success or restores originalRemark
                // on failure, in the same way as renaming.
                ModifyNameDialog modifyNameDialog = new ModifyNameDialog(this, NameType.familyRemark, isOverseasVersion ? 16 : 32, this.getString(R.string.set_family_remark), family.getRemark(), new StringCallback() {
                    @Override
                    public void onResult(String remark) {
                        remarkListener.modifyRemark(family.getCreator(), family.getFamilyId(), remark);
                        pendingRemark = remark;
                    }
                });
                // Side margins are 42dp on overseas builds and 32dp otherwise.
                int margin = DisplayUtil.dpToPx(mAppContext, isOverseasVersion ? 42 : 32);
                modifyNameDialog.setLeftMargin(margin);
                modifyNameDialog.setRightMargin(margin);
                modifyNameDialog.show(getSupportFragmentManager(), "modifyFamilyRemark");
                break;
            case R.id.info_family_icon_layout:
                //用户为家庭管理员时可以上传家庭图标
                if (FamilyHelper.isUserAdminOfFamily(family.getFamilyId())) {
                    if (photoPresenter == null) {
                        photoPresenter = new SelectPhotoPresenterImpl();
                        photoPresenter.attach(this, this, null, photoLauncher);
                    }
                    photoPresenter.openPhotoPicker();
                }
                break;
            case R.id.info_family_qrcode_layout:
                Intent qrIntent = new Intent(this, FamilyQrCodeActivity.class);
                if (family != null) {
                    qrIntent.putExtra("family_key", family);
                }
                startActivity(qrIntent);
                break;
            // userType 2 deletes the family; every other type leaves it.
            case R.id.info_family_delete:
                if (userType == 2) {
                    showDeleteFamilyDialog(family.getFamilyId());
                } else {
                    showLeaveFamilyDialog(family.getFamilyId());
                }

                break;
            case R.id.ll_family_position:
                // For admins, if the intro dialog was already acknowledged for this family, the
                // permission request starts directly; otherwise the dialog is shown first.
                if (canManageFamily()) {
                    if (FamilyMobileCache.isCached(familyId)) {
                        mHMPermissionRequester.requestPermissions();
                    } else {
                        showPositionDialog();
                    }
                }
                break;
            case R.id.addFamilyMember:
                // While a server load is running, the invite screen waits: the flag is set, the
                // callback is re-registered and loading is shown, and onLoadServerFinish opens the
                // screen.
                if (LoadServerManager.getInstance(ViHomeProApp.getAppContext()).isLoading()) {
                    isWaitingForInvite = true;
                    removeLoadListener();
                    LoadServerManager.getInstance(mAppContext).addCallback(this);
                    showDialogNow();
                } else {
                    openInviteActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_new_info);
        // A missing "family_key" extra closes the page before any listener is registered.
        family = (Family) getIntent().getSerializableExtra("family_key");
        albumFlag = getIntent().getBooleanExtra("family_album", false);
        MyLogger.kLog().d(family);
        if (family == null) {
            finish();
            return;
        }
        LoadTargetNotifier.getInstance(mAppContext).addListener(this);
        loadFamilyData();
        initViews();
        initData();
        //当前用户是家庭管理员时才显示位置箭头
        if (canManageFamily()) {
            ivFamilyPositionArrow.setVisibility(View.VISIBLE);
        } else {
            ivFamilyPositionArrow.setVisibility(View.GONE);
        }
        familyPositionLayout.setVisibility(View.VISIBLE);
        if (mLoginAliyunHelper == null) {
            mLoginAliyunHelper = new LoginAliyunHelper(ViHomeProApp.getStaticContext(), null);
        }
        // Registers for member query results; onResume triggers the first query.
        FamilyMemberManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (family != null) {
            LoadCounter.getInstance().removeNoUpdateUid(family.getFamilyId());
        }
        if (detailsPresenter != null) {
            detailsPresenter.cancelRequests();
        }
        if (remarkListener != null) {
            BaseRequest2.stopRequests(remarkListener);
        }
        if (nameListener != null) {
            BaseRequest2.stopRequests(nameListener);
        }
        FlutterFamilyReporter.reportFamilyUpdate(family);
        removeLoadListener();
        LoadTargetNotifier.getInstance(mAppContext).removeListener(this);
        FamilyMemberManager.getInstance().removeListener(this);
    }

    /**
     * Creates the presenter, draws the info and icon from the database, and fills the member list.
     * refreshFamilyInfo runs before memberAdapter exists and does not use it.
     */
    public void initData() {
        if (family == null) {
            finish();
            return;
        }
        detailsPresenter = new FamilyJoinPresenter(this);
        refreshFamilyInfo();
        loadFamilyIcon(family.getPic());
        List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().findByFamilyIdSorted(family.getFamilyId());
        // The adapter starts with members only; invites are added later through setInvites.
        memberAdapter = new FamilyMemberAdapter(this, 10, familyMembers);
        familyMemberList.setAdapter(memberAdapter);
        familyMemberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter.setOnItemClickListener(new FamilyMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyMemberDetailsActivity.class);
                // A member row passes the member, and an invite row passes the invite under a
                // different extra key.
                if (object instanceof FamilyMember) {
                    intent.putExtra("family_member_key", (FamilyMember) object);

                } else if (object instanceof FamilyInvite) {
                    intent.putExtra("familyInviteKey", (FamilyInvite) object);
                }
                startActivityForResult(intent, REQUEST_MEMBER_DETAILS);
            }
        });
        updateMemberCount(familyMembers);
    }


    @Override
    public void onGlobalLayout() {
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().findByFamilyIdSorted(family.getFamilyId());
                if (!CollectionUtil.isNotEmptyCollection(familyMembers)) return;
                if (familyMembers.size() > 1) {
                    // Scrolls to the bottom so the auth row is on screen before the popup is
                    // anchored to it.
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // 316dp is converted to pixels (632px at density 2) and used as a
                            // negative offset, so the popup sits above the auth row instead of
                            // below it.
                            int scrollHeight = CommonUtil2.dpToPxRounded(NewFamilyDetailsActivity.this, 316);
                            View popupView = LayoutInflater.from(NewFamilyDetailsActivity.this).inflate(R.layout.dialog_family_auth, null);
                            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                            popupWindow.showAsDropDown(familyAuthLayout, 0, -scrollHeight);
                            popupWindow.setClippingEnabled(false);

                            // Closing the popup restores full window brightness and applies any
                            // invite list that arrived while it was showing.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    setWindowAlpha(1);
                                    if (memberAdapter != null && CollectionUtil.isNotEmptyCollection(invites)) {

                                        memberAdapter.setInvites(invites);

                                    }
                                }
                            });
                            setWindowAlpha(0.3f);
                            PopupWindow finalPopup = popupWindow;
                            TextView tvTitle = popupView.findViewById(R.id.tvFamilyAuthTip);
                            TextView tvTip = popupView.findViewById(R.id.tvTip);
                            String role;
                            // Title and tip text follow the same creator or other-admin role that
                            // initViews used to decide whether to show the tip.
                            if (UserAccountPreferences.getCurrentUserId(mAppContext).equals(family.getCreator())) {
                                role = USER_TYPE_CREATOR;
                                tvTip.setText(R.string.click_here_family_auth_transfer);
                                tvTitle.setText(R.string.family_auth_transform);

                            } else {
                                role = USER_TYPE_ADMIN_NORMAL;
                                tvTip.setText(R.string.click_here_family_auth_apply);
                                tvTitle.setText(R.string.request_family_auth);
                            }
                            popupView.findViewById(R.id.knowBtn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finalPopup.dismiss();
                                    // Stores the acknowledgement for this role, so initViews does
                                    // not register the layout listener again.
                                    AppPreferences.setFamilyAuthTransferTip(role, true);
                                }
                            });
                        }
                    }, 20);
                }
            }
        });
    }

    @Override
    public void onLoadServerFinish(String familyId, List<String> uids, int result) {
        MyLogger.wlog().i("读取家庭数据完成" + System.currentTimeMillis());
        dismissDialog();
        removeLoadListener();
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        if (isWaitingForInvite) {
            openInviteActivity();
        }

    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean isPermanentlyDenied) {
        super.onPermissionsChecked(report, isPermanentlyDenied);
        if (report != null && CollectionUtil.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
            Intent intent = new Intent();
            intent.putExtra("family", family);
            try {
                //海外地图的切换条件
                if (isOverseasVersion && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                    Class<?> aClass = Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity");
                    ActivityStackManager.startActivityWithIntent(this, aClass, intent);
                } else {
                    Class<?> aClass = Class.forName(FamilyMapClassNames.FAMILY_ADDRESS_CLASS_NAME);
                    ActivityStackManager.startActivityWithIntent(this, aClass, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (family != null) {
            //刷新家庭数据
            Family f = FamilyDao.getInstance().getByFamilyId(family.getFamilyId());
            if (f == null) return;
            family = f;
            //刷新位置
            String location = f.getPosition();
            if (!TextUtils.isEmpty(location)) {
                HMAddress hmAddress = JsonParser2.getInstance().fromJson2(location, HMAddress.class);
                MyLogger.kLog().v(hmAddress);
                if (hmAddress != null) {
                    String city = hmAddress.getCity();
                    String dist = hmAddress.getDistrict();
                    StringBuffer sb = new StringBuffer();
                    if (TextUtils.isEmpty(city) && TextUtils.isEmpty(dist)) {
                        sb.append(StringUtil2.nullToEmpty(hmAddress.getProvince()));
                    } else {
                        sb.append(StringUtil2.nullToEmpty(city));
                        sb.append(" ");
                        sb.append(StringUtil2.nullToEmpty(dist));
                    }
                    familyPositionTxt.setText(sb.toString());
                }
            }
            //如果成员数量是1，则隐藏授权转移按钮
            List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().findByFamilyIdSorted(family.getFamilyId());
            // With more than one member, the auth row shows unless the current user's membership
            // is marked service provider. With one member or none it is hidden. refreshFamilyInfo
            // also sets this row, and the visibility on screen is whichever ran last.
            if (CollectionUtil.isNotEmptyCollection(familyMembers) && familyMembers.size() > 1) {
                boolean serviceProviderFlag = false;
                String currentUserId = UserAccountPreferences.getCurrentUserId(mAppContext);
                //是服务商不允许授权转移
                for (int i = 0; i < familyMembers.size(); i++) {
                    FamilyMember familyMember = familyMembers.get(i);
                    if (familyMember.getUserId().equals(currentUserId)) {
                        serviceProviderFlag = familyMember.isServiceProviderUser();
                        break;
                    }
                }
                familyAuthLayout.setVisibility(serviceProviderFlag ? View.GONE : View.VISIBLE);
            } else {
                familyAuthLayout.setVisibility(View.GONE);
            }
            // The list named userIds holds the family id; it asks FamilyMemberManager for this
            // family's members, and the result arrives in onFamilyMembersResult.
            List<String> userIds = new ArrayList<>();
            userIds.add(family.getFamilyId());
            FamilyMemberManager.getInstance().queryUsersByFamilyIds(userId, userIds);
            // Re-queries the user's families; the result reloads invites and redraws the info.
            registerFamilyListener();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showMessage(msg);
    }
}
