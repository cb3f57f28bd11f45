/*
 * Adapts a list of MessageCommon records to a ListView, filtering them on load and choosing one of
 * three row layouts for each record by its infoType. Rows are bound with date headers that are
 * hidden when a row shares the previous row's date; the shared lastDate field is rewritten in
 * getView just before each bind call reads it. Some rows are clickable: they open share URLs in a
 * store screen, open parameter-driven order pages, open a cloud service screen, or start a chain
 * of HTTP requests that ends in a risk dialog or activity. refreshMessages appends or prepends new
 * pages and recomputes the first and last sequence values that callers read through the getters.
 */
package com.zenlavex.homemate.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.request.GetApplyTransferFamilys;
import com.zenlavex.homemate.model.family.request.GetRiskInfoRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.member.FamilyAuthAbnormalActivity;
import com.zenlavex.homemate.user.family.member.FamilyAuthRiskActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.SkyProLightUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

import model.ShareContent;

import stats.StatisticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    private final String TAG = MessageAdapter.class.getSimpleName();
    /**
     * Backing list of rows after filtering; getCount, getItem and getItemViewType all index into
     * it, so it must only change before notifyDataSetChanged is called.
     */
    private List<MessageCommon> messages = new ArrayList<MessageCommon>();
    /**
     * Sequence of the final record in the list, or -1 when the list is empty; which sequence field
     * is used depends on messageType (see findLastSequence).
     */
    private long lastSequence = -1L;
    /**
     * Sequence of the first record in the list, or -1 when empty; computed the same way as
     * lastSequence.
     */
    private long firstSequence = -1L;
    /**
     * 上一条消息的日期
     */
    private String lastDate;

    /**
     * Host screen, used for strings, starting activities and showing dialogs; refreshMessages
     * passes it to addMessages as the version context.
     */
    private BaseActivity activity;
    /**
     * Selects the list category; MESSAGE_ALL enables ad-show reporting and type-7 skipping, and a
     * higher type index switches sequences to the classified field.
     */
    private CommonMessageType messageType;
    /**
     * Created lazily and reused, so a new lookup can cancel the one still in flight before it is
     * reissued.
     */
    private GetApplyTransferFamilys transferFamilysRequest;

    /**
     * Computed once in the constructor and passed to MessageHelper.shouldShow for every later page
     * as well, so a creator change is not seen until a new adapter is built.
     */
    private boolean isFamilyCreator;

    /**
     * 普通项
     */
    private static final int VIEW_TYPE_NORMAL = 0;

    /**
     * 系统更新项
     */
    private static final int VIEW_TYPE_SYSTEM_UPGRADE = 1;

    /**
     * 家庭授权的卡片
     */
    private static final int VIEW_TYPE_FAMILY_AUTH = 2;

    private static final int VIEW_TYPE_UNUSED = 3;


    /**
     * The creator flag must be set before addMessages runs, because the filter reads it; sequences
     * are then taken from the caller's list, not from the filtered one.
     */
    public MessageAdapter(BaseActivity activity, List<MessageCommon> messageCommons, CommonMessageType messageType) {
        this.activity = activity;
        this.messageType = messageType;
        messages.clear();
        // isFamilyCreator is true only when the current family exists and its creator equals this
        // user id; a missing family gives false.
        String userId = UserAccountPreferences.getCurrentUserId(activity);
        Family family = FamilyDao.getInstance().getByFamilyId(FamilyPrefs.getCurrentFamilyId());
        //当前用户是否是家庭创建者
        isFamilyCreator = family != null && family.getCreator().equals(userId);

        // isAdd is false here, so records are appended in the order given and the list is not
        // reversed.
        addMessages(userId, messageCommons, activity, false);
        lastSequence = findLastSequence(messageCommons);
        firstSequence = findFirstSequence(messageCommons);
    }

    /**
     * Runs a two-step request chain for a family-auth row: it fetches a channel token with the
     * session id, then asks for risk info with that token, the user id and the current family id.
     * It does nothing unless a current family exists and the top activity is a BaseActivity, which
     * shows the progress dialog. For infoType 102 it opens FamilyAuthAbnormalActivity; for 107 it
     * either hands off to requestFamilyAuth or shows a dialog built from the risk_handled string.
     */
    private void handleRiskInfo(MessageCommon message) {
        Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        Family family = FamilyDao.getInstance().getByFamilyId(FamilyPrefs.getCurrentFamilyId());

        if (family == null || currentActivity == null || !(currentActivity instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) currentActivity).showDialog();
        // The user id comes from the adapter's activity while dialogs are shown on the top
        // activity; both are needed because the row click can happen while another screen is on
        // top.
        String currentUserId = UserAccountPreferences.getCurrentUserId(activity);
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        // The token from this first call is passed on to both GetRiskInfoRequest and
        // requestFamilyAuth, so the nested call cannot start before it arrives.
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                new GetRiskInfoRequest(token, currentUserId, family.getFamilyId()).request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // The callback may arrive after the top screen closed; returning here
                        // skips all UI work, including dismissing the dialog.
                        if (((BaseActivity) currentActivity).isFinishingOrDestroyed()) {
                            return;
                        }
                        FamilyAuthCreator data = result.getData();
                        if (data != null) {
                            FamilyMember target = data.getFamilyMember();
                            // Only 102 and 107 are handled; any other infoType with non-null data
                            // leaves the progress dialog showing.
                            if (message.getInfoType() == 102) {
                                //家庭成员数量超过限制
                                ((BaseActivity) currentActivity).dismissDialog();
                                Intent infoIntent = new Intent(activity, FamilyAuthAbnormalActivity.class);
                                activity.startActivity(infoIntent);
                            } else if (message.getInfoType() == 107) {
                                //家庭风险提醒
                                if (target != null) {
                                    target.setFamilyId(family.getFamilyId());
                                    // The progress dialog is left up here; requestFamilyAuth
                                    // dismisses it on the adapter's activity when its own request
                                    // returns.
                                    requestFamilyAuth(token, target);
                                } else {
                                    ((BaseActivity) currentActivity).dismissDialog();
                                    //风险已处理
                                    VerticalStyleDialog riskHandleDialog = new VerticalStyleDialog(activity.getString(R.string.tips), activity.getString(R.string.risk_handled));
                                    riskHandleDialog.dismissCancelBtn(true);
                                    riskHandleDialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(View view) {
                                            riskHandleDialog.dismiss();
                                        }
                                    });
                                    // Using the current time as the fragment tag gives each dialog
                                    // instance a distinct tag.
                                    riskHandleDialog.show(((BaseActivity) currentActivity).getSupportFragmentManager(), System.currentTimeMillis() + "");
                                }
                            }
                        } else {
                            ((BaseActivity) currentActivity).dismissDialog();
                        }
                    }

                    // A failed risk lookup dismisses the dialog and shows the generic FAIL toast.
                    @Override
                    public void onFail(int errorCode, String error) {
                        ((BaseActivity) currentActivity).dismissDialog();
                        ToastUtil.showMessage(activity.getString(R.string.FAIL));
                    }
                });
            }

            // A token failure only dismisses the dialog; no toast is shown for this step.
            @Override
            public void onFail(int errorCode, String error) {
                ((BaseActivity) currentActivity).dismissDialog();
            }
        });
    }

    /**
     * Reports an ad impression only for the MESSAGE_ALL list, for infoType 47, and only when the
     * parsed link has a non-empty URL; the message text is sent as the report label.
     */
    private void showMessageAd(MessageCommon messageCommon) {
        if (this.messageType == CommonMessageType.MESSAGE_ALL && messageCommon != null && messageCommon.getInfoType() == 47) {
            ShareContent shareContent = MessageHelper.parseLinkInfo(messageCommon);
            if (shareContent != null && !TextUtils.isEmpty(shareContent.getUrl())) {
                StatisticsReporter.getInstance().reportMsgAdShow(activity, messageCommon.getText());
            }
        }
    }

    /**
     * Filters and inserts a batch. When isAdd is true each record is inserted at index 0, so a
     * batch reordered to ascending sequence ends up descending at the head; for example sequences
     * 12, 11, 10 are reversed to 10, 11, 12 and then inserted, giving 12, 11, 10 followed by the
     * old rows. When isAdd is false the records are appended as given.
     */
    private void addMessages(String userId, List<MessageCommon> messages, Context context, boolean isAdd) {
        if (CollectionUtil.isNotEmptyCollection(messages)) {
            // The reversal is done on the caller's list itself, so the caller sees it in ascending
            // order after this call.
            if (isAdd && messages.get(0).getSequence() > messages.get(messages.size() - 1).getSequence()) {
                //按序号升序排列，再逐条插入头部
                Collections.reverse(messages);
            }

            // The app version is read once per batch and passed to MessageHelper.shouldShow for
            // each record.
            String appVersion = CommonUtil.getVersion(context, true);
            for (MessageCommon messageCommon : messages) {
                // A record is added only when shouldShow returns false and neither skip rule below
                // matches it.
                if (!MessageHelper.shouldShow(messageCommon, appVersion, isFamilyCreator)) {
                    // In the MESSAGE_ALL list, records of type 7 are dropped.
                    if ((messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_ALL.getMessageTypeIndex())
                            && messageCommon.getType() == 7) {
                        continue;
                    } else if (messageCommon.getInfoType() == 61 && !StringUtil2.isSameUser(userId, messageCommon.getUserId())) {
                        // infoType 61 records are dropped unless their user id matches the current
                        // user according to StringUtil2.isSameUser.
                        continue;
                    }
                    if (isAdd) {
                        this.messages.add(0, messageCommon);
                    } else {
                        this.messages.add(messageCommon);
                    }
                }

                //上报主屏消息卡片广告展示
                showMessageAd(messageCommon);
            }
        }
    }

    /**
     * Looks up transfer requests the user has already applied for and checks whether one matches
     * the target's family. If it finds one it shows the already-sent dialog; if none matches, or
     * the lookup fails, it opens FamilyAuthRiskActivity with the target as the "target" extra.
     */
    private void requestFamilyAuth(String token, final FamilyMember target) {
        if (transferFamilysRequest == null) {
            transferFamilysRequest = new GetApplyTransferFamilys();
        }

        String applyUserId = UserAccountPreferences.getCurrentUserId(activity);

        // Cancelling before the request is rebuilt means only the newest lookup is expected to
        // call back when rows are tapped quickly.
        transferFamilysRequest.cancelRequest();
        transferFamilysRequest.getTransferFamilysRequest(token, applyUserId, 0L);
        transferFamilysRequest.request(new HttpCallBack<List<FamilyAuthRequest>>() {
            @Override
            public void onSuccess(HttpResult<List<FamilyAuthRequest>> result) {
                // This check protects the adapter's own activity, not the top activity that showed
                // the dialog in handleRiskInfo.
                if (activity.isFinishingOrDestroyed()) {
                    return;
                }

                activity.dismissDialog();

                List<FamilyAuthRequest> familyAuthRequests = result.getData();
                // A null or empty result list gives null here, which leads to the risk activity.
                FamilyAuthRequest familyAuthRequest = findRequestByFamilyId(familyAuthRequests, target.getFamilyId());
                if (familyAuthRequest != null) {
                    showAuthSentDialog(familyAuthRequest);
                } else {
                    Intent intent = new Intent(activity, FamilyAuthRiskActivity.class);
                    intent.putExtra("target", target);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                // Failure is treated like "no request found": the user still reaches the risk
                // screen.
                if (activity.isFinishingOrDestroyed()) {
                    return;
                }

                activity.dismissDialog();
                Intent intent = new Intent(activity, FamilyAuthRiskActivity.class);
                intent.putExtra("target", target);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns the first record's sequence: classifiedSequence when messageType's index is greater
     * than MESSAGE_ALL's, otherwise sequence, including when messageType is null. An empty or null
     * list gives -1.
     */
    private long findFirstSequence(List<MessageCommon> messageCommons) {
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtil.isNotEmptyCollection(messageCommons)) {
                return messageCommons.get(0).getClassifiedSequence();
            }
        } else {
            if (CollectionUtil.isNotEmptyCollection(messageCommons)) {
                return messageCommons.get(0).getSequence();
            }
        }
        // -1 also serves as the "no data" value that getFirstSequence hands out.
        return -1L;
    }

    /**
     * Mirror of findFirstSequence for the final record; for an all-messages list with sequences
     * 12, 11, 10 it returns 10, while findFirstSequence returns 12.
     */
    private long findLastSequence(List<MessageCommon> messageCommons) {
        if (messageType != null && messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
            if (CollectionUtil.isNotEmptyCollection(messageCommons)) {
                return messageCommons.get(messageCommons.size() - 1).getClassifiedSequence();
            }
        } else {
            if (CollectionUtil.isNotEmptyCollection(messageCommons)) {
                return messageCommons.get(messageCommons.size() - 1).getSequence();
            }
        }
        return -1L;
    }

    /**
     * Opens the url held in the record's JSON params according to its bizType. Empty params, a
     * missing url or an unknown bizType do nothing.
     */
    private void openMessageUrl(MessageCommon messageCommon) {
        String params = messageCommon.getParams();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    String bizType = jsonObject.optString("bizType");
                    // For "zjnt" a fresh channel token is fetched with the last login name and its
                    // stored MD5 password, then appended to the url before opening StoreActivity
                    // without the top bar.
                    if ("zjnt".equals(bizType)) {
                        //暖通订单
                        Context context = activity.getApplicationContext();
                        String userAccount = UserAccountPreferences.getLastLoginUserName(context);
                        String password = UserAccountPreferences.getMd5Password(context, userAccount);
                        new ChannelTokenRequest(userAccount, password).request(new HttpCallBack<MagicToken>() {
                            @Override
                            public void onSuccess(HttpResult<MagicToken> result) {
                                String token = result.getData().getAccess_token();
                                // The token is appended with "&", so the url is expected to
                                // already carry a query; a url ending in ?id=5 becomes
                                // ?id=5&token=T.
                                StringBuilder webURL = new StringBuilder(url)
                                        .append("&token=").append(token);
                                Intent intent = new Intent(activity, StoreActivity.class);
                                intent.putExtra("webURL", webURL.toString());
                                intent.putExtra("is_show_top_bar", false);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onFail(int errorCode, String error) {
                                ToastUtil.showMessage(activity.getString(R.string.FAIL));
                                MyLogger.wlog().e("跳转暖通订单详情获取token失败，errorCode= " + errorCode + "; msg = " + error);
                            }
                        });
                    } else if ("yz".equals(bizType)) {
                        //有赞商城
                        Class<?> clazz = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                        // For "yz" the target activity is loaded by name at run time; if the class
                        // is absent, ClassNotFoundException is caught below and nothing opens.
                        Intent intent = new Intent(activity, clazz);
                        intent.putExtra("webURL", url);
                        activity.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // Malformed params JSON is logged and the tap is ignored.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search returning the first request whose familyId equals the given id; it returns
     * null for a null or empty list or when nothing matches.
     */
    private FamilyAuthRequest findRequestByFamilyId(List<FamilyAuthRequest> requests, String familyId) {
        if (CollectionUtil.isNotEmptyCollection(requests)) {
            for (FamilyAuthRequest request : requests) {
                if (request.getFamilyId().equals(familyId)) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Binds a family-auth row: it sets the date header, the title from getMessageTitle, the icon
     * looked up by infoType with no device, and the visibility of the "direct" action area. The
     * click listener is replaced on every bind, so a recycled view never keeps the previous row's
     * record.
     */
    private void bindFamilyAuthView(FamilyAuthViewHolder systemUpgradeViewHolder, int position, final String date, final MessageCommon messageCommon) {
        // The header shows on the first row and on any row whose date differs from lastDate, which
        // getView set from the previous row just before this call.
        if (position > 0) {
            if (date.equals(lastDate)) {
                systemUpgradeViewHolder.timeText.setVisibility(View.GONE);
            } else {
                systemUpgradeViewHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            systemUpgradeViewHolder.timeText.setVisibility(View.VISIBLE);
        }
        final int infoType = messageCommon.getInfoType();
        // 101 shows the expired_this text and hides the action; 105, 108, 109 and 110 hide the
        // action; all other types show the action and clear the extra text.
        if (infoType == 101) {
            systemUpgradeViewHolder.extraText.setText(R.string.expired_this);
            systemUpgradeViewHolder.directLayout.setVisibility(View.GONE);
        } else if (infoType == 108 || infoType == 109 || infoType == 110 || infoType == 105) {
            systemUpgradeViewHolder.directLayout.setVisibility(View.GONE);
        } else {
            systemUpgradeViewHolder.directLayout.setVisibility(View.VISIBLE);
            systemUpgradeViewHolder.extraText.setText("");
        }
        // 61 rows are labelled order_status; every other family-auth row gets the generic
        // system_message label.
        if (61 == messageCommon.getInfoType()) {
            systemUpgradeViewHolder.deviceNameText.setText(R.string.order_status);
        } else {
            systemUpgradeViewHolder.deviceNameText.setText(R.string.system_message);
        }
        systemUpgradeViewHolder.titleText.setText(getMessageTitle(messageCommon));
        systemUpgradeViewHolder.iconImage.setBackground(DeviceIconUtil.getMessageDeviceIcon(activity, null, messageCommon.getInfoType()));
        systemUpgradeViewHolder.timeText.setText(date);
        systemUpgradeViewHolder.contentText.setText(messageCommon.getText());
        systemUpgradeViewHolder.directLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 111–113 open the cloud service screen, 61 opens its params url, and all
                // remaining visible types (102, 107) go through the risk-info request chain.
                if (infoType == 111 || infoType == 112 || infoType == 113) {
                    openFenrofenCloud(messageCommon);
                } else if (61 == infoType) {
                    openMessageUrl(messageCommon);
                } else {
                    handleRiskInfo(messageCommon);
                }
            }
        });
    }

    /**
     * Binds a normal row. A known device supplies the name, but 503/432 devices are replaced by
     * the latest device with the same uid and type and sub-type 435. With no device a placeholder
     * is built from the record's deviceType so the icon lookup still gets a type.
     */
    private void bindMessageView(Device device, MessageViewHolder messageViewHolder, MessageCommon messageCommon, int position, final String date, final String message) {
        if (device != null) {
            if (ProductManager.isType503Sub432(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), device.getDeviceType(), 435);
            }
            messageViewHolder.deviceNameText.setText(device.getDeviceName());
        } else {
            // This placeholder is used only for the icon; it is never stored.
            device = new Device();
            int deviceType = messageCommon.getDeviceType();
            device.setDeviceType(deviceType);
            // Device types 44, 45 and 113, and infoType 52, are shown under the system_message
            // label instead of a device name.
            if (deviceType == 44 || deviceType == 45 || deviceType == 113 || 52 == messageCommon.getInfoType()) {
                messageViewHolder.deviceNameText.setText(R.string.system_message);
            } else {
                // Otherwise the name comes from params' "deviceName"; null or bad JSON, or a
                // missing key, falls to the catch and leaves the name blank.
                String params = messageCommon.getParams();
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String deviceName = jsonObject.getString("deviceName");
                    messageViewHolder.deviceNameText.setText(deviceName);
                } catch (Exception e) {
                    messageViewHolder.deviceNameText.setText("");
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
        // Same header rule as the other bind methods: visible on row 0 or when the date differs
        // from lastDate.
        if (position > 0) {
            if (date.equals(lastDate)) {
                messageViewHolder.timeText.setVisibility(View.GONE);
            } else {
                messageViewHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            messageViewHolder.timeText.setVisibility(View.VISIBLE);
        }
        // For a known device the icon comes from that device; otherwise it comes from the
        // placeholder built above.
        messageViewHolder.iconImage.setBackground(DeviceIconUtil.getMessageDeviceIcon(activity, device, messageCommon.getInfoType()));
        messageViewHolder.messageText.setText(message);
        messageViewHolder.timeText.setText(date);
    }

    /**
     * Binds a share or notice card. The share content parsed from the record drives the title, an
     * optional image and the "direct" area. When there is none, a switch on infoType fills in
     * fixed labels. The layout's tag carries the share content so the click handler reads whatever
     * this row bound last.
     */
    private void bindSystemUpgradeView(Device device, final SystemUpgradeViewHolder systemUpgradeViewHolder, int position, final String date, final MessageCommon messageCommon) {
        systemUpgradeViewHolder.deviceNameText.setText(R.string.system_message);
        // The device argument is replaced by a type-45 placeholder, so the icon depends only on
        // infoType and never on a real device.
        device = new Device();
        device.setDeviceType(45);
        if (position > 0) {
            if (date.equals(lastDate)) {
                systemUpgradeViewHolder.timeText.setVisibility(View.GONE);
            } else {
                systemUpgradeViewHolder.timeText.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            systemUpgradeViewHolder.timeText.setVisibility(View.VISIBLE);
        }
        systemUpgradeViewHolder.iconImage.setBackground(DeviceIconUtil.getMessageDeviceIcon(activity, device, messageCommon.getInfoType()));
        systemUpgradeViewHolder.timeText.setText(date);
        systemUpgradeViewHolder.contentText.setText(messageCommon.getText());


        final ShareContent shareContent = MessageHelper.parseLinkInfo(messageCommon);
        // The tag is set even when it is null, which clears a value left by a recycled view and
        // makes the click a no-op.
        systemUpgradeViewHolder.messageLayout.setTag(shareContent);
        if (shareContent != null) {
            systemUpgradeViewHolder.titleText.setText(shareContent.getTitle());
            // The image view is hidden when MessageHelper.isEmptyValue rejects the URL, so a
            // recycled view does not show a stale image.
            if (MessageHelper.isEmptyValue(shareContent.getImageUrl())) {
                systemUpgradeViewHolder.upgradeIcon.setVisibility(View.GONE);
            } else {
                systemUpgradeViewHolder.upgradeIcon.setVisibility(View.VISIBLE);
                ImageManager.getInstance().displayImage(shareContent.getImageUrl(), systemUpgradeViewHolder.upgradeIcon);
            }
            // The action arrow shows only when there is a URL to open.
            if (TextUtils.isEmpty(shareContent.getUrl())) {
                systemUpgradeViewHolder.directLayout.setVisibility(View.GONE);
            } else {
                systemUpgradeViewHolder.directLayout.setVisibility(View.VISIBLE);
            }
        } else {
            systemUpgradeViewHolder.titleText.setText("");
            systemUpgradeViewHolder.upgradeIcon.setVisibility(View.GONE);
            systemUpgradeViewHolder.directLayout.setVisibility(View.GONE);

            // 74 and 79 also switch the name label to message_type_person; 76, 77 and 78 keep the
            // system_message label set at the top.
            switch (messageCommon.getInfoType()) {
                case 74: // 同意授权
                    systemUpgradeViewHolder.deviceNameText.setText(R.string.message_type_person);
                    systemUpgradeViewHolder.titleText.setText(R.string.Approve_authorization);
                    break;
                case 79: // 拒绝授权
                    systemUpgradeViewHolder.deviceNameText.setText(R.string.message_type_person);
                    systemUpgradeViewHolder.titleText.setText(R.string.Refuse_authorization);
                    break;
                case 76: // 同意邀请
                    systemUpgradeViewHolder.titleText.setText(R.string.accept_invitation);
                    break;
                case 77: // 拒绝邀请
                    systemUpgradeViewHolder.titleText.setText(R.string.refuse_invitation);
                    break;
                case 78: // 下发失败
                    systemUpgradeViewHolder.titleText.setText(R.string.household_delivery_failed);
                    break;
                default:
                    break;
            }
        }
        // The id is captured for the click upload; it is final so the anonymous listener can use
        // it.
        final String id = messageCommon.getMessageCommonId();
        systemUpgradeViewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading from the tag rather than a captured variable keeps the click in step
                // with the current binding.
                ShareContent shareContent = (ShareContent) v.getTag();
                if (shareContent == null || MessageHelper.isEmptyValue(shareContent.getUrl())) {
                    return;
                }
                // StoreActivity is the default; it stays the target if the reflective lookup below
                // fails.
                Class clazz = StoreActivity.class;
                Intent intent;
                // URLs accepted by AdManager.isYouzanUrl open the activity loaded by name and get
                // share and footer extras; any exception leaves clazz as StoreActivity.
                if (AdManager.isYouzanUrl(shareContent.getUrl())) {
                    try {
                        clazz = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(activity, clazz);
                    //有赞需要特殊处理
                    intent.putExtra("need_show_share", true);

                    //处理有赞Logo
                    AdsBean ads = AdConfigManager.getInstance().getStoreAd();
                    // footerClass is null when no ad data is picked; it is still put as an extra.
                    AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(ads);
                    String footerClass = adsDataBean != null ? adsDataBean.getFooterClass() : null;
                    intent.putExtra("footerClass", footerClass);
                } else {
                    intent = new Intent(activity, clazz);
                }
                // "webTitle" is added only for a non-empty title, so the target screen sees no
                // extra rather than an empty one.
                intent.putExtra("webURL", shareContent.getUrl());
                if (!TextUtils.isEmpty(shareContent.getTitle())) {
                    intent.putExtra("webTitle", shareContent.getTitle());
                }
                // After launching, the click is uploaded under the "mainMessage" tag and reported
                // with the message text as its label.
                activity.startActivity(intent);

                //上报主屏消息卡片广告点击
                UploadAdvClick.upload(id, "mainMessage");
                //上报点击消息卡片广告的事件
                StatisticsReporter.getInstance().reportMsgAdClick(activity, messageCommon.getText());
            }
        });
    }

    /**
     * Builds the "request already sent" dialog from the pending request: the user name falls back
     * to the generic user string, and the contact prefers a phone over an email. Both values are
     * highlighted in the template with the theme colour.
     */
    private void showAuthSentDialog(FamilyAuthRequest familyAuthRequest) {
        //构造提示文案
        int highlightColor = activity.getResources().getColor(R.color.color_FFAB2D);
        String username = StringUtil2.isNotEmptyText(familyAuthRequest.getUserName()) ? familyAuthRequest.getUserName() : activity.getString(R.string.user);
        // An empty phone and an empty email give an empty contact, which removes the bracket part
        // from the text.
        String contact = StringUtil2.isNotEmptyText(familyAuthRequest.getPhone()) ? StringUtil2.getPhoneDisplay(familyAuthRequest.getPhone()) : (StringUtil2.isNotEmptyText(familyAuthRequest.getEmail()) ? StringUtil2.getEmailDisplay(familyAuthRequest.getEmail()) : "");
        // A non-empty contact is wrapped in full-width brackets, so a phone display value P
        // becomes "（P）".
        if (StringUtil2.isNotEmptyText(contact)) {
            contact = "（" + contact + "）";
        } else {
            contact = "";
        }
        // The arguments fill the template's placeholders in order: the name first, then the
        // bracketed contact.
        SpannableString message = StringUtil2.formatColoredText(activity.getString(R.string.request_family_auth_sended_tip), new String[]{username, contact}, highlightColor);

        final VerticalStyleDialog dialog = new VerticalStyleDialog(activity.getString(R.string.request_family_auth_sended), message);
        dialog.dismissCancelBtn(true);
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                dialog.dismiss();
            }
        });
        // An empty tag is used, unlike the risk dialog which uses a time-based tag.
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Opens FenrofenCloudServerActivity for the record's device. A null record, an empty device
     * id, a device missing from DeviceDao2 or no top activity means nothing happens. The screen is
     * started from the top activity, not the adapter's.
     */
    private void openFenrofenCloud(MessageCommon messageCommon) {
        if (messageCommon != null) {
            String deviceId = messageCommon.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
                if (null != device && currentActivity != null) {
                    Intent fenrofenCloudServerIntent = new Intent(currentActivity, FenrofenCloudServerActivity.class);
                    fenrofenCloudServerIntent.putExtra("device", device);
                    currentActivity.startActivity(fenrofenCloudServerIntent);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageCommon getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        MessageCommon message = this.messages.get(position);
        if (message != null && (message.getInfoType() == 47 || message.getInfoType() == 76 || message.getInfoType() == 77 || message.getInfoType() == 78 || message.getInfoType() == 74 || message.getInfoType() == 79)) {
            return VIEW_TYPE_SYSTEM_UPGRADE;
        }

        // This set must match the branches in bindFamilyAuthView and getMessageTitle, or a row
        // gets an empty title or an unexpected click action.
        if (message != null && (message.getInfoType() == 101 || message.getInfoType() == 108 || message.getInfoType() == 109 || message.getInfoType() == 105 || message.getInfoType() == 110 || message.getInfoType() == 102 || message.getInfoType() == 107 || message.getInfoType() == 111 || message.getInfoType() == 112 || message.getInfoType() == 113 || message.getInfoType() == 61)) {
            return VIEW_TYPE_FAMILY_AUTH;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * 获取指定位置的View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //holder 动态布局初始化
        final MessageViewHolder messageViewHolder;
        final SystemUpgradeViewHolder systemUpgradeViewHolder;
        final FamilyAuthViewHolder systemFamilyAuthViewHolder;
        // Each recycled view carries the holder for its own layout in its tag. The else branch can
        // cast directly because the ListView only hands back a convertView from the same type
        // pool, and unused holders are set to null so the final locals are definitely assigned.
        MyLogger.commLog().d("getView() - position = " + position);
        int viewType = getItemViewType(position);
        // A new view is inflated with the layout for the row's type and its holder is stored as
        // the view's tag.
        if (convertView == null) {
            if (viewType == VIEW_TYPE_SYSTEM_UPGRADE) {
                systemUpgradeViewHolder = new SystemUpgradeViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.message_item_system_upgrade, null);
                systemUpgradeViewHolder.iconImage = ((ImageView) convertView.findViewById(R.id.deviceIconImageView));
                systemUpgradeViewHolder.deviceNameText = ((TextView) convertView.findViewById(R.id.deviceNameTextView));
                systemUpgradeViewHolder.timeText = ((TextView) convertView.findViewById(R.id.messageTimeTextView));
                systemUpgradeViewHolder.titleText = ((TextView) convertView.findViewById(R.id.tv_message_title));
                systemUpgradeViewHolder.contentText = ((TextView) convertView.findViewById(R.id.tv_message_content));
                systemUpgradeViewHolder.upgradeIcon = ((ImageView) convertView.findViewById(R.id.iv_message_upgrade_icon));
                systemUpgradeViewHolder.messageLayout = ((LinearLayout) convertView.findViewById(R.id.ll_message_layout));
                systemUpgradeViewHolder.directLayout = ((LinearLayout) convertView.findViewById(R.id.ll_direct));
                convertView.setTag(systemUpgradeViewHolder);
                systemFamilyAuthViewHolder = null;
                messageViewHolder = null;
            } else if (viewType == VIEW_TYPE_FAMILY_AUTH) {
                systemFamilyAuthViewHolder = new FamilyAuthViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.message_item_system_family_auth, null);
                systemFamilyAuthViewHolder.iconImage = ((ImageView) convertView.findViewById(R.id.deviceIconImageView));
                systemFamilyAuthViewHolder.deviceNameText = ((TextView) convertView.findViewById(R.id.deviceNameTextView));
                systemFamilyAuthViewHolder.timeText = ((TextView) convertView.findViewById(R.id.messageTimeTextView));
                systemFamilyAuthViewHolder.titleText = ((TextView) convertView.findViewById(R.id.tv_message_title));
                systemFamilyAuthViewHolder.extraText = ((TextView) convertView.findViewById(R.id.tvExtra));
                systemFamilyAuthViewHolder.contentText = ((TextView) convertView.findViewById(R.id.tv_message_content));
                systemFamilyAuthViewHolder.upgradeIcon = ((ImageView) convertView.findViewById(R.id.iv_message_upgrade_icon));
                systemFamilyAuthViewHolder.messageLayout = ((LinearLayout) convertView.findViewById(R.id.ll_message_layout));
                systemFamilyAuthViewHolder.directLayout = ((LinearLayout) convertView.findViewById(R.id.ll_direct));
                convertView.setTag(systemFamilyAuthViewHolder);
                systemUpgradeViewHolder = null;
                messageViewHolder = null;
            } else {
                messageViewHolder = new MessageViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.message_item, null);
                messageViewHolder.iconImage = ((ImageView) convertView.findViewById(R.id.deviceIconImageView));
                messageViewHolder.deviceNameText = ((TextView) convertView.findViewById(R.id.deviceNameTextView));
                messageViewHolder.messageText = ((TextView) convertView.findViewById(R.id.messageTextView));
                messageViewHolder.timeText = ((TextView) convertView.findViewById(R.id.messageTimeTextView));
                convertView.setTag(messageViewHolder);
                systemUpgradeViewHolder = null;
                systemFamilyAuthViewHolder = null;
            }
        } else {
            if (viewType == VIEW_TYPE_SYSTEM_UPGRADE) {
                messageViewHolder = null;
                systemUpgradeViewHolder = (SystemUpgradeViewHolder) convertView.getTag();
                systemFamilyAuthViewHolder = null;
            } else if (viewType == VIEW_TYPE_FAMILY_AUTH) {
                messageViewHolder = null;
                systemUpgradeViewHolder = null;
                systemFamilyAuthViewHolder = (FamilyAuthViewHolder) convertView.getTag();
            } else {
                messageViewHolder = (MessageViewHolder) convertView.getTag();
                systemUpgradeViewHolder = null;
                systemFamilyAuthViewHolder = null;
            }
        }
        MessageCommon messageCommon = messages.get(position);
        Device device;
        // Devices whose id ProductManager.isR4ById accepts are resolved to their parent device
        // through SkyProLightUtil, so the row shows the parent's name and icon.
        String deviceId = messageCommon.getDeviceId();
        if (ProductManager.isR4ById(deviceId)) {
            device = SkyProLightUtil.getParentDeviceById(deviceId);
        } else {
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        }
        // date is the formatted time of this row and is compared with lastDate by the bind
        // methods.
        String date = TimeUtil.formatMessageTime(messageCommon.getTime());
        String message = messageCommon.getText();

        //更新lastDate
        if (position > 0) {
            // lastDate is set to the previous row's formatted time before binding; a blank value
            // keeps whatever lastDate held before, which may come from an earlier getView call.
            String formatMessageTime = TimeUtil.formatMessageTime(messages.get(position - 1).getTime());
            if (!StringUtil2.isBlankText(formatMessageTime)) {
                lastDate = formatMessageTime;
            }
        }

        // The default branch also binds a normal row, so any view type not listed above falls back
        // to the normal layout's holder.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                bindMessageView(device, messageViewHolder, messageCommon, position, date, message);
                break;
            case VIEW_TYPE_SYSTEM_UPGRADE:
                bindSystemUpgradeView(device, systemUpgradeViewHolder, position, date, messageCommon);
                break;
            case VIEW_TYPE_FAMILY_AUTH:
                bindFamilyAuthView(systemFamilyAuthViewHolder, position, date, messageCommon);
                break;
            default:
                bindMessageView(device, messageViewHolder, messageCommon, position, date, message);
                break;
        }
        return convertView;
    }

    //视图持有者类
    class MessageViewHolder {
        TextView timeText;
        TextView deviceNameText;
        TextView messageText;
        ImageView iconImage;
    }

    class PlaceholderViewHolder {
    }

    /**
     * Holder for the card layout, which has a clickable message area, an action area and an
     * optional image.
     */
    class SystemUpgradeViewHolder {
        LinearLayout messageLayout;
        LinearLayout directLayout;
        TextView timeText; //时间
        TextView deviceNameText;
        TextView titleText;
        TextView contentText;
        ImageView iconImage;
        ImageView upgradeIcon;
    }

    /**
     * Holder for the family-auth layout, which has the same views as the card holder plus
     * extraText for status text such as the expired note.
     */
    class FamilyAuthViewHolder {
        LinearLayout messageLayout;
        LinearLayout directLayout;
        TextView timeText; //时间
        TextView deviceNameText;
        TextView titleText;
        TextView extraText;
        TextView contentText;
        ImageView iconImage;
        ImageView upgradeIcon;
    }

    /**
     * Returns -1 when the adapter holds no records.
     */
    public long getFirstSequence() {
        return firstSequence;
    }

    /**
     * Returns -1 when the adapter holds no records.
     */
    public long getLastSequence() {
        return lastSequence;
    }

    /**
     * 刷新信息列表
     *
     * @param isTop 是否在顶部添加信息
     */
    public void refreshMessages(String userId, List<MessageCommon> messageCommons, boolean isTop, boolean isAdd) {
        // When isAdd is true the existing rows are dropped first, so the call replaces the list;
        // when it is false the new rows are merged in. isTop is what selects prepend versus append
        // inside addMessages.
        if (isAdd) {
            messages.clear();
        }
        // The stored activity is passed on as the context used for the app version.
        addMessages(userId, messageCommons, activity, isTop);
        // Unlike the constructor, sequences are recomputed from the whole merged list, so they
        // reflect its current ends and not just the new batch.
        lastSequence = findLastSequence(messages);
        firstSequence = findFirstSequence(messages);
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Returns the row title for family-auth rows. For 61 it reads "title" from params, giving ""
     * when the key is missing or the JSON fails to parse. Types 101–113 each map to a fixed
     * string. Any other type or a null record gives "".
     */
    String getMessageTitle(MessageCommon messageCommon) {
        if (messageCommon != null) {
            final int infoType = messageCommon.getInfoType();
            if (infoType == 61) {
                if (!TextUtils.isEmpty(messageCommon.getParams())) {
                    try {
                        JSONObject jsonObject = new JSONObject(messageCommon.getParams());
                        return jsonObject.optString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (infoType == 101) {
                return activity.getString(R.string.request_family_auth);
            } else if (infoType == 102) {
                return activity.getString(R.string.family_number_limit);
            } else if (infoType == 107) {
                return activity.getString(R.string.family_risk_reminder);
            } else if (infoType == 108) {
                return activity.getString(R.string.family_auth_transfer_to_other);
            } else if (infoType == 109) {
                return activity.getString(R.string.validation_failed);
            } else if (infoType == 110) {
                return activity.getString(R.string.family_auth_change);
            } else if (infoType == 111) {
                return activity.getString(R.string.cloud_storage_about_to);
            } else if (infoType == 112) {
                return activity.getString(R.string.cloud_storage_expire_tomorrow);
            } else if (infoType == 113) {
                return activity.getString(R.string.cloud_storage_had_expire);
            }
        }
        return "";
    }
}
