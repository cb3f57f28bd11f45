/*
 * Decides whether to open LocationAutomationTipActivity for the current family and starts it when
 * needed. checkLocationAutomation either reloads server data through LoadServer and resumes in
 * onLoadServerFinish, or goes straight to doCheck. doCheck, on a pool thread, looks for a type-7
 * linkage condition bound to this phone, builds the tip text from family members, and works out a
 * permission state. checkShowDialog then either fetches members from the server when the text is
 * still empty, or posts a message to mHandler, whose handleMessage starts the activity.
 * mLocationAutomationTip and mLocationPermissionState are written on background threads and read
 * in handleMessage, and release() makes later messages do nothing.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.karumi.dexter.PermissionRequestRecord;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.PhoneUniqueId;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.QueryFamilyUsers;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * <p>家庭主页位置自动化及其相关内容统一管理类</p>
 * <p>1、检查权限，判断是否需要弹框【首先判断是否有位置自动化】</p>
 * <p>2、弹框中的权限通知是{@link #checkShowDialog()}中{@link #notifyShowDialog()}发送出来的</p>
 */
public class LocationAutomationTip implements Handler.Callback, OnLoadServerListener {

    /**
     * The three INTENT_KEY constants name the extras that handleMessage puts on the intent: the
     * tip text, the raw permission state, and a boolean that is false only for state 2.
     */
    public static final String INTENT_KEY_TIP = "mLocationAutomationTip";
    public static final String INTENT_KEY_PERMISSION_STATE = "mLocationPermissionState";
    public static final String INTENT_KEY_PERMISSION_ALLOW = "isPermissionAllowed";
    private Activity mActivity;
    private Context mContext;
    private QueryFamilyUsers mQueryFamilyUsers;
    /**
     * 定位所需权限
     */
    private String[] mPermissions;

    /**
     * 权限状态
     * 用户允许、拒绝、第一次申请（或不拒绝并未勾选不再询问）
     */
    private int mLocationPermissionState;
    /**
     * 位置自动化弹框文案
     */
    private String mLocationAutomationTip;
    /**
     * 弹框通知
     */
    private Handler mHandler;

    /**
     * Volatile because release() writes it on the caller's thread while handleMessage reads it on
     * the Handler's thread. checkLocationAutomation sets it back to false for each new check.
     */
    private volatile boolean mReleased;

    /**
     * handleMessage starts the same activity with the same extras for every one of these codes, so
     * the screen can only tell the cases apart by the permission-state extra.
     */
    private static final int WHAT_SHOW_PERMISSION_ALLOWED_TIP = 1;
    private static final int WHAT_SHOW_PERMISSION_DENIED_TIP = 2;
    private static final int WHAT_SHOW_LOCATION_PERMISSION_NOT_OPEN = 3;


    /**
     * 权限状态<p>
     * 首先判断是否有位置自动化，没有位置自动化就不用弹框。
     */
    class PermissionState {
        /**
         * 位置服务没有开启
         */
        public static final int PERMISSION_NOT_OPEN = -2;

        /**
         * 已经授权
         */
        public static final int ALLOWED = 0;
        /**
         * 用户未授权
         */
        public static final int DENY = 1;
        /**
         * 拒绝不再询问， 并且处于前台请求定位权限的时候
         */
        public static final int DENY_DONT_ASK_AGAIN = 2;
    }

    public LocationAutomationTip(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // The Handler is bound to the looper of the thread that runs the constructor, so
        // handleMessage and startActivity run on that thread even though doCheck posts from a pool
        // thread.
        mHandler = new Handler(this);
    }

    /**
     * 根据位置自动化条件设置弹框文案
     */
    private void setLocationAutomationTip(List<LinkageCondition> conditions) {
        // Uses the locally stored members. If none of them matches, the text stays null and
        // checkShowDialog falls back to querying the server.
        String familyId = FamilyManager.getCurrentFamilyId();
        List<FamilyMember> familyMembers = FamilyUsersDao.getInstance().getFamiliyMembers(familyId);
        String tipUserName = getTipUserName(familyMembers, conditions);
        if (!TextUtils.isEmpty(tipUserName)) {
            String tips = mActivity.getResources().getString(R.string.location_automation_permission_allowed_dialog_tip);
            // Fills the resource format string with the name chosen by getTipUserName, which is
            // either the "you" string or the member's display name.
            mLocationAutomationTip = String.format(tips, tipUserName);
        }
    }

    /**
     * 进入家庭首页位置自动化入口
     *
     * @param isPush 是否从服务器获取数据，有些家庭接收推送消息的情况下本地数据库数据相应会更新
     */
    public void checkLocationAutomation(boolean isPush) {
        if (Conf.isSupportLocationAutomation()) {
            MyLogger.kLog().d("Start to check location automation." + "isPush:" + isPush);
            // Clearing the text forces it to be rebuilt for the current family on this check, and
            // clearing mReleased lets handleMessage act again after an earlier release().
            mReleased = false;
            mLocationAutomationTip = null;
            if (isPush) {
                // The listener must be registered before loadServer() so that the finish callback
                // reaches onLoadServerFinish, which then runs doCheck.
                LoadServer.getInstance(mContext).addOnLoadServerListener(this);
                LoadServer.getInstance(mContext).loadServer();
            } else {
                doCheck();
            }
        } else {
            MyLogger.kLog().d("不支持家庭位置自动化功能");
        }
    }

    @Override
    public void onLoadServerFinish(List<String> tableNames, int result) {
        // Unregisters first so that loads started later elsewhere do not trigger another check.
        // doCheck runs whatever the result code is, using whatever the local database now holds.
        LoadServer.getInstance(mContext).removeListener(this);
        MyLogger.kLog().d("Load data finsih." + "tableNames:" + tableNames + ",result:" + result);
        doCheck();
    }

    private void doCheck() {
        //检查权限，判断是否弹框 首先判断是否有位置自动化，没有位置自动化就不用弹框。
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyManager.getCurrentFamilyId();
                String phoneUniqueId = PhoneUniqueId.getPhoneUniqueId(mContext);
                List<LinkageCondition> locationLinkageConditions = LinkageConditionDao.getInstance().selLocationLinkageConditions(familyId, phoneUniqueId);
                // Nothing happens unless one of the conditions has linkage type 7 and a device id
                // equal to this phone's unique id.
                if (hasMyPhoneLinkageCondition(locationLinkageConditions)) {
                    // The text is normally empty here because checkLocationAutomation cleared it,
                    // so it is rebuilt once per check.
                    if (TextUtils.isEmpty(mLocationAutomationTip)) {
                        setLocationAutomationTip(locationLinkageConditions);
                    }
                    int locationPermissionState = getPermissionState();
                    //用户允许了位置权限，但是之前已经提过弹框了，就不再提示了（-1表示本次不弹框）。 拒绝权限且不再询问不在本次判断
                    if (locationPermissionState == PermissionState.ALLOWED
                            && LocationTipCache.isShowedLocationTip(familyId)) {
                        locationPermissionState = -1;
                        MyLogger.kLog().d(familyId + " 家庭显示过位置自动化弹框，不再显示");
                    }
                    mLocationPermissionState = locationPermissionState;

                    if (mLocationPermissionState != -1) {
                        checkShowDialog();
                    } else {
                        MyLogger.kLog().d("mLocationPermissionState invalid."
                                + mLocationPermissionState
                                + ",mLocationAutomationTip:" + mLocationAutomationTip);
                    }
                } else {
                    MyLogger.kLog().w("没有位置自动化，不做任何处理");
                }
            }
        });
    }

    /**
     * 权限检查
     *
     * @return 0.获取定位权限，1.第一次进入家庭要求打开权限 2.拒绝
     */
    private int getPermissionState() {
        // Every branch below overwrites this starting value, so the method returns only 0, 1 or 2.
        int permissionState = -2;
        if (PermissionUtil.hasPermissions(mContext, mPermissions)) {
            //已经授权
            permissionState = 0;
        } else {
            // Both permissions must report never asked according to PermissionUtil. A request
            // record for either of them then separates "don't ask again" (2) from a first request
            // (1). If only one reports never asked, the result is 1.
            if (PermissionUtil.isPermissionNeverAsked(mActivity, mPermissions[0])
                    && PermissionUtil.isPermissionNeverAsked(mActivity, mPermissions[1])) {
                //有申请记录表示用户勾选了不再询问，否则为首次请求
                if (PermissionRequestRecord.hasPermissionRequestRecord(mContext, mPermissions[0])
                        || PermissionRequestRecord.hasPermissionRequestRecord(mContext, mPermissions[1])) {
                    //用户或系统勾选了不在提示选项
                    MyLogger.kLog().w("用户勾选了不在询问选项");
                    permissionState = 2;
                } else {
                    MyLogger.kLog().d("User first request " + mPermissions[0] + " and "
                            + mPermissions[1] + " permissions");
                    //首次询问： 首次进入家庭会让用户授权
                    permissionState = 1;
                }
            } else {
                //用户拒绝过权限，再次运行需给予提示
                permissionState = 1;
            }
        }
        return permissionState;
    }

    /**
     * 检查是否需要弹框，如果弹框文案没有获取到，则直接获取，否则通知弹框
     */
    private void checkShowDialog() {
        MyLogger.kLog().d("mLocationAutomationTip:" + mLocationAutomationTip);
        // An empty text means no local member matched. The server query's callback rebuilds the
        // text and notifies on its own, so the screen never opens without text.
        if (TextUtils.isEmpty(mLocationAutomationTip)) {
            queryFamilyMembers();
        } else {
            notifyShowDialog();
        }
    }

    /**
     * 检查权限状态，发送不同的通知，显示位置权限的弹框<br>
     * 1、用户拒绝并不再询问->WHAT_SHOW_PERMISSION_DENIED_TIP<br>
     * 2、其他状态->WHAT_SHOW_PERMISSION_ALLOWED_TIP
     */
    private void notifyShowDialog() {

        // Only state 2 sends the denied message. The states -2, 0 and 1, and any other value, all
        // send the allowed message.
        switch (mLocationPermissionState) {
            case -2:
                mHandler.sendEmptyMessage(WHAT_SHOW_PERMISSION_ALLOWED_TIP);
                break;
            case 0:
                mHandler.sendEmptyMessage(WHAT_SHOW_PERMISSION_ALLOWED_TIP);
                break;
            case 1:
                mHandler.sendEmptyMessage(WHAT_SHOW_PERMISSION_ALLOWED_TIP);
                break;
            case 2:
                mHandler.sendEmptyMessage(WHAT_SHOW_PERMISSION_DENIED_TIP);
                break;
            default:
                mHandler.sendEmptyMessage(WHAT_SHOW_PERMISSION_ALLOWED_TIP);
                break;
        }
    }

    /**
     * 获取位置联动自动化的用户名称，用在位置弹框
     *
     * @return 用户备注名称
     */
    private String getTipUserName(List<FamilyMember> members, List<LinkageCondition> locationConditions) {
        // Returns the empty string when the member list is empty, when there is no type-7
        // condition, or when the first type-7 condition's authorized id matches no member.
        String tipUserName = "";
        if (CollectionUtils.isNotEmpty(members)) {
            for (LinkageCondition condition : locationConditions) {
                // Only the first type-7 condition is examined, because the loop returns on it
                // whether or not a member matches.
                if (condition.getLinkageType() == 7) {
                    String userId = condition.getAuthorizedId();
                    for (FamilyMember member : members) {
                        if (StringUtil.isEqual(userId, member.getUserId())) {
                            MyLogger.kLog().d("familyMember:" + member + "\nlinkageCondition:" + condition);
                            // The current user sees the "you" string in place of their own name.
                            if (StringUtil.isEqual(member.getUserId(), UserCache.getCurrentUserId(mContext))) {
                                tipUserName = mContext.getResources().getString(R.string.you);
                            } else {
                                tipUserName = FamilyMember.getHomeMateFamilyMemberName(member);
                            }
                            return tipUserName;
                        }
                    }
                    //只查找第一个位置自动化条件对应的成员
                    return tipUserName;
                }
            }
        } else {
            MyLogger.kLog().w("没有家庭成员，无法获取自动化用户名称");
        }
        return tipUserName;
    }

    /**
     * 从服务器拉取家庭成员数据，查找拥有自动化的用户名称
     */
    private void queryFamilyMembers() {
        String userId = UserCache.getCurrentUserId(mContext);
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        // Created lazily, so one QueryFamilyUsers instance and its callback serve every later
        // query.
        initQueryFamilyUser();
        mQueryFamilyUsers.queryFamilyUsers(userId, currentFamilyId);
    }

    private void initQueryFamilyUser() {
        if (mQueryFamilyUsers == null) {
            mQueryFamilyUsers = new QueryFamilyUsers() {
                @Override
                public void onQueryFamilyUserResult(List<FamilyMember> members, int result) {
                    super.onQueryFamilyUserResult(members, result);
                    // Only result 0 goes on. Any other result ends the check with no screen and no
                    // retry.
                    if (result == 0) {
                        String familyId = FamilyManager.getCurrentFamilyId();
                        String phoneUniqueId = PhoneUniqueId.getPhoneUniqueId(mContext);
                        // Re-reads the conditions because this callback has no reference to the
                        // list loaded in doCheck.
                        List<LinkageCondition> myPhoneConditions = LinkageConditionDao.getInstance().selLocationLinkageConditions(familyId, phoneUniqueId);
                        if (hasMyPhoneLinkageCondition(myPhoneConditions)) {
                            String tipUserName = getTipUserName(members, myPhoneConditions);
                            if (!TextUtils.isEmpty(tipUserName)) {
                                String tips = mActivity.getResources().getString(R.string.location_automation_permission_allowed_dialog_tip);
                                mLocationAutomationTip = String.format(tips, tipUserName);
                            }
                            if (TextUtils.isEmpty(mLocationAutomationTip)) {
                                MyLogger.kLog().w("获取不到弹框文案");
                            } else {
                                // Same rule as in doCheck: a granted permission plus the
                                // already-shown flag gives -1, and -1 is the only value that posts
                                // nothing.
                                int permissionState = getPermissionState();
                                //用户允许了位置权限，但是之前已经提过弹框了，就不再提示了。拒绝权限且不再询问不在本次判断
                                if (permissionState == PermissionState.ALLOWED
                                        && LocationTipCache.isShowedLocationTip(FamilyManager.getCurrentFamilyId())) {
                                    permissionState = -1;
                                }
                                mLocationPermissionState = permissionState;
                                if (mLocationPermissionState != -1) {
                                    notifyShowDialog();//显示弹框
                                }
                            }
                        }
                    }
                }
            };
        }
    }


    /**
     * Returns false for a null or empty list. Otherwise it returns true at the first type-7
     * condition whose device id equals this phone's unique id, compared with StringUtil.isEqual.
     */
    private boolean hasMyPhoneLinkageCondition(List<LinkageCondition> myPhoneConditions) {
        if (CollectionUtils.isNotEmpty(myPhoneConditions)) {
            String mPhoneUUID = PhoneUniqueId.getPhoneUniqueId(mContext);
            for (LinkageCondition condition : myPhoneConditions) {
                if (condition.getLinkageType() == 7) {
                    String phoneUUID = condition.getDeviceId();
                    if (StringUtil.isEqual(mPhoneUUID, phoneUUID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 处理弹框通知
     *
     * @param msg 消息：1.允许进入位置自动化
     *            2.用户拒绝并不再询问
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled without starting anything. This is how a
        // message posted by the pool thread after release() is dropped.
        if (mReleased) {
            return true;
        }
        Intent intent = new Intent(mActivity, LocationAutomationTipActivity.class);
        // Example: state 2 puts false here, while states 0 and 1 put true.
        intent.putExtra(INTENT_KEY_PERMISSION_ALLOW, mLocationPermissionState != 2);//2.表示用户拒绝并不再询问
        intent.putExtra(INTENT_KEY_PERMISSION_STATE, mLocationPermissionState);
        intent.putExtra(INTENT_KEY_TIP, mLocationAutomationTip);

        switch (msg.what) {
            case WHAT_SHOW_PERMISSION_ALLOWED_TIP:
            case WHAT_SHOW_LOCATION_PERMISSION_NOT_OPEN:
                //显示位置权限用户允许进入自动化
                mActivity.startActivity(intent);
                break;
            case WHAT_SHOW_PERMISSION_DENIED_TIP:
                //显示位置权限用户拒绝并不再询问弹框
                mActivity.startActivity(intent);
                break;
        }
        return false;
    }


    /**
     * Unregisters from LoadServer in case a load is still pending. It sets mReleased before
     * clearing the queue, so a message posted between those two steps is still ignored by
     * handleMessage.
     */
    public void release() {
        LoadServer.getInstance(mContext).removeListener(this);
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }

}
