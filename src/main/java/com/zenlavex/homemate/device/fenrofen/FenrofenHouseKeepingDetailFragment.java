/*
 * Shows one camera alarm message in a swipeable pager next to the other alarm messages from the
 * same day, with its date, its time, a share action and a button that opens playback at the
 * message's creation time. createContentView reads the selected message and the NVR parameters
 * from the arguments and fills messageList from the shared cache or the local alarm store.
 * onViewCreated then builds one page per message, selects the matching page and requests SD-card
 * info. The check-video button chooses NVR disk, cloud or SD-card playback from the channel, cloud
 * status, service start and card presence, and offers cloud purchase when none applies.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.AllDeviceServiceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.NvrNeutralDisk;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmImageShare;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;
import com.zenlavex.homemate.device.fenrofen.setting.SdCardInfoListener;
import com.zenlavex.homemate.device.fenrofen.setting.SdCardInfoLoader;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenPlayBackActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FenrofenHouseKeepingDetailFragment extends BaseFenrofenFragment {

    public static final String ALARM_MESSAGE_KEY = "device_alarm_message_key";
    public static final String ALARM_MESSAGE_KEY_LIST = "device_alarm_message_key_list";
    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.vp_image)
    ViewPager vp_image;
    @BindView(R.id.tv_file_date)
    TextView date;
    @BindView(R.id.tv_file_time)
    TextView time;
    @BindView(R.id.btn_check_video)
    Button btn_check_video;
    /**
     * Starts as the message passed in the arguments and is replaced on each page change.
     */
    private FenrofenDeviceAlarmMessage selectedMessage;
    private List<FenrofenDeviceAlarmMessage> messageList = new ArrayList<>();
    /**
     * Position of selectedMessage in messageList. It stays 0 until buildPageViews finds the
     * matching message ID.
     */
    private int selectedIndex;
    private SdCardInfoLoader settingsPresenter;
    /**
     * False until an SD-card answer reports a capacity other than the empty marker.
     */
    private boolean hasSdCard = false;
    private NvrNeutralParams nvrParams;
    private ViewListPagerAdapter pagerAdapter;
    /**
     * Set by any success or failure answer, so later taps reuse hasSdCard instead of querying
     * again.
     */
    private boolean sdCardQueried = false;

    /**
     * Reached only when cloud status is 3. An evt value below 1 goes straight to cloud playback
     * (type 3). Otherwise the service info is fetched, and a failed fetch still opens cloud
     * playback.
     */
    private void checkCloudServiceThenPlay(String createDate) {
        if (cameraInfo != null && cameraInfo.getEvt() < 1) {
            startPlayback(createDate, 3);
            return;
        }
        showDialog();
        FenrofenUser.getInstance().getAllDeviceServiceInfo(new IAllDeviceServiceCallback() {
            @Override
            public void onError(int i, String s) {
                dismissDialog();
                MyLogger.wlog().i("获取云服务开通时间失败，还是跳转到云录像页面");
                startPlayback(createDate, 3);
            }

            @Override
            public void onSuccess(AllDeviceServiceInfo allDeviceServiceInfo) {
                dismissDialog();
                long serviceTime = FenrofenUtils.getEarliestServiceStart(cameraInfo, allDeviceServiceInfo);
                long messageTime = DateTimeUtil.parseDateTime(createDate);
                MyLogger.wlog().i("云服务开通时间，比消息的生成时间要早，跳到云录像播放页面去播放");
                // A start of zero or less means no usable service time, and a start later than the
                // message means the cloud holds no recording of it. Example: serviceTime 5000 and
                // messageTime 4000 gives 5000 > 4000, so the SD-card path runs.
                if (serviceTime <= 0 || serviceTime > messageTime) {
                    queryStorageThenPlay(createDate);
                } else {
                    startPlayback(createDate, 3);
                }
            }
        });
    }

    /**
     * The card is queried at most once while sdCardQueried stays true. Both callbacks dismiss the
     * progress dialog before deciding.
     */
    private void queryStorageThenPlay(String createDate) {
        if (sdCardQueried) {
            playIfStorageAvailable(createDate);
            return;
        }
        showDialog();
        FenrofenUser.getInstance().getSDCardInfo(new ISDCardInfoCallback() {
            @Override
            public void onFailed(int i, String s) {
                MyLogger.wlog().i("重新查询摄像头SDCard信息失败");
                dismissDialog();
                // A failure counts as queried with no card, so later taps go straight to the
                // buy-cloud dialog without retrying.
                sdCardQueried = true;
                hasSdCard = false;
                playIfStorageAvailable(createDate);
            }

            @Override
            public void onSuccess(SDCardInfo sdCardInfo) {
                MyLogger.wlog().i("重新查询摄像头SDCard信息成功");
                dismissDialog();
                updateSdCardInfo(sdCardInfo);
                playIfStorageAvailable(createDate);
            }
        });
    }

    /**
     * Type 1 playback needs a card, camera info and a live controller. If any of them is missing,
     * cloud purchase is offered instead.
     */
    private void playIfStorageAvailable(String createDate) {
        if (hasSdCard && cameraInfo != null && FenrofenUser.getInstance().getController() != null) {
            startPlayback(createDate, 1);
        } else {
            showBuyCloudDialog();
        }
    }

    /**
     * Builds one page per message in list order. selectedIndex ends at the last position whose ID
     * equals selectedMessage's, and keeps its earlier value when nothing matches. selectedMessage
     * must be non-null.
     */
    private List<View> buildPageViews() {
        List<View> views = new ArrayList<>();
        int count = messageList.size();
        for (int i = 0; i < count; i++) {
            FenrofenDeviceAlarmMessage alarmMessage = messageList.get(i);
            if (alarmMessage.getMsgID() == selectedMessage.getMsgID()) {
                selectedIndex = i;
            }
            View item_view = View.inflate(getContext(), R.layout.item_fenrofen_gallery_detail, null);
            ImageView iv_fenrofen_gallery = item_view.findViewById(R.id.iv_fenrofen_gallery);
            ImageView iv_play = item_view.findViewById(R.id.iv_play);
            FenrofenUtils.loadFenrofenAlarmImage(context, cameraInfo, alarmMessage, null, null, iv_fenrofen_gallery, false);
            iv_play.setVisibility(View.GONE);
            views.add(item_view);
        }
        return views;
    }

    /**
     * Answers feed updateSdCardInfo. A timeout clears hasSdCard but leaves sdCardQueried false, so
     * a later check-video tap queries again.
     */
    private void initSettings() {
        settingsPresenter = new SdCardInfoLoader(new SdCardInfoListener() {
            @Override
            public void onSdCardInfo(int cameraSDState, String cameraSDPercent, SDCardInfo sdCardInfo) {
                updateSdCardInfo(sdCardInfo);
            }

            @Override
            public void onTimeout() {
                hasSdCard = false;
            }

            @Override
            public void onDeviceParamsLoaded(int category, DeviceParams deviceParams) {
            }
        });
    }

    /**
     * Replaces messageList with the stored messages for this device ID and NVR channel on the
     * selected message's date. cameraInfo must already be set.
     */
    private void loadMessageList() {
        String dateTime = selectedMessage.getDate();
        String deviceId = cameraInfo.getDeviceID();
        int channelID = cameraInfo.getNvrChannelId();
        //加载当天的报警消息列表
        messageList = new AlarmMessageDao().queryMessages(deviceId, channelID, dateTime);
    }

    /**
     * Appends only FenrofenDeviceAlarmMessage entries and skips other types. If the cache holds
     * only other objects, messageList stays empty. The store is used only when the cache has no
     * entries.
     */
    private void loadMessages(List<Object> objectCache) {
        if (CollectionUtil.isNotEmptyCollection(objectCache)) {
            for (Object object : objectCache) {
                if (object instanceof FenrofenDeviceAlarmMessage) {
                    FenrofenDeviceAlarmMessage alarmMessage = (FenrofenDeviceAlarmMessage) object;
                    messageList.add(alarmMessage);
                }
            }
        } else {
            loadMessageList();
        }

    }

    /**
     * Any answer, even null, marks the card as queried. A null info or a capacity equal to the
     * text "0.000G" counts as no card, and any other capacity string counts as a card.
     */
    private void updateSdCardInfo(SDCardInfo sdCardInfo) {
        sdCardQueried = true;
        if (sdCardInfo != null) {
            if (StringUtil2.isSameText(sdCardInfo.getSdCapacity(), "0.000G")) {
                hasSdCard = false;
            } else {
                hasSdCard = true;
            }
        } else {
            hasSdCard = false;
        }
    }

    /**
     * Expects TimeUtil to return at least two parts, with the date first and the time second.
     */
    private void showMessageDate(FenrofenDeviceAlarmMessage messageBean) {
        String[] splitDateTime = TimeUtil.splitDateTime(messageBean.getCreateDate());
        date.setText(splitDateTime[0]);
        time.setText(splitDateTime[1]);
    }

    /**
     * Does nothing unless isFragmentWork() holds. The first button gets a null listener. The
     * second button closes the dialog and opens the cloud-service screen.
     */
    private void showBuyCloudDialog() {
        if (isFragmentWork()) {
            CustomizeDialog dialog = new CustomizeDialog(getActivity());
            dialog.setDialogTitleText(getString(R.string.buy_cloud_server));
            dialog.showTwoBtnCustomDialog(getString(R.string.cloud_server_function), getString(R.string.to_open_cloud_server),
                    null, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), FenrofenCloudServerActivity.class));
                        }
                    });
        }
    }

    /**
     * Parses date as yyyy-MM-dd HH:mm:ss into epoch milliseconds and opens playback at that
     * instant. Callers here pass 1 on the SD-card and NVR-disk paths and 3 on the cloud path. A
     * parse failure, or a null date, is only logged and nothing opens.
     */
    private void startPlayback(String date, int startVideoPlayRecordTypeKey) {
        try {
            SimpleDateFormat simpleDateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTime = simpleDateFormat.parse(date).getTime();
            Intent intent = new Intent(getActivity(), FenrofenPlayBackActivity.class);
            intent.putExtra("direct_play_time", currentTime);
            intent.putExtra("start_video_record_type_key", startVideoPlayRecordTypeKey);
            intent.putExtra("device", device);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.wlog().e("时间格式异常：" + date);
        }
    }

    private void updateCheckVideoButton() {
        if (selectedMessage != null) {
            int imageAlertType = selectedMessage.getImageAlertType();
            // Types 6 and 7 hide the button but keep its space. Any other type, or no message at
            // all, shows it.
            if (imageAlertType == 6 || imageAlertType == 7) {
                btn_check_video.setVisibility(View.INVISIBLE);
            } else {
                btn_check_video.setVisibility(View.VISIBLE);
            }
        } else {
            btn_check_video.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions index messageList directly, so the selection, date labels and
                // button follow the page in view.
                selectedMessage = messageList.get(position);
                selectedIndex = position;
                showMessageDate(selectedMessage);
                updateCheckVideoButton();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Setup runs only when there is no root view yet, so a reused rootView is neither rebound nor
     * reloaded. The arguments must be present, and selectedMessage and cameraInfo must be set
     * before loadMessages, because the store fallback reads the message date and the camera's ID
     * and channel.
     */
    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            LayoutInflater mInflater;
            mInflater = LayoutInflater.from(getHostActivity());
            view = mInflater.inflate(R.layout.fragment_fenrofen_gallery_detail, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            setData(bundle);
            nvrParams = (NvrNeutralParams) bundle.getSerializable("fenrofen_nvr_params");
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            ivDelete.setVisibility(View.GONE);
            btn_check_video.setVisibility(View.VISIBLE);
            selectedMessage = (FenrofenDeviceAlarmMessage) bundle.getSerializable(ALARM_MESSAGE_KEY);
            loadMessages(FenrofenUtils.objectCache);
            initSettings();
            initListener();
            updateCheckVideoButton();
        }
        return view;
    }

    @OnClick(R.id.iv_back)
    public void backClick() {
        popBack();
    }


    /**
     * selectedMessage must be non-null. cameraInfo is fetched again if the fragment has none yet.
     */
    @OnClick(R.id.btn_check_video)
    public void checkVideoDetail() {
        if (cameraInfo == null) {
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        }
        String createDate = selectedMessage.getCreateDate();
        // A channel ID above 0 means the NVR path: the device must be online, the first disk must
        // report a non-empty total, and the channel status must not be 2. Missing disk data of any
        // kind shows the no-hard-disk message.
        if (cameraInfo != null && cameraInfo.getNvrChannelId() > 0) {
            boolean isDeviceOffLine = FenrofenUtils.isOffline(FenrofenConstants.OFFLINE_KEY);
            if (isDeviceOffLine) {
                ToastUtil.showMessage(getString(R.string.device_had_offline));
                return;
            }
            if (nvrParams != null) {
                List<NvrNeutralDisk> disks = nvrParams.getDisks();
                if (CollectionUtil.isNotEmptyCollection(disks)) {
                    NvrNeutralDisk nvrNeutralDisk = disks.get(0);
                    String total = nvrNeutralDisk.getTotal();
                    if (!TextUtils.isEmpty(total)) {
                        boolean isNvrChannelOffLine = cameraInfo.getNvrChannelStatus() == 2;
                        MyLogger.wlog().i("连接通道摄像机离线情况，isNvrChannelOffLine=" + isNvrChannelOffLine);
                        if (isNvrChannelOffLine) {
                            ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                            return;
                        }
                        startPlayback(createDate, 1);
                        return;
                    }
                }
            } else {
                ToastUtil.showMessage(getString(R.string.no_hard_disk));
                return;
            }
            ToastUtil.showMessage(getString(R.string.no_hard_disk));
            return;
        }
        MyLogger.wlog().i("FenrofenHouseKeepingDetailFragment cameraInfo :" + cameraInfo);
        // Without camera info the status is -1, which skips the cloud check. Every status except 3
        // goes to the SD-card path.
        int cloudStatus = cameraInfo == null ? -1 : cameraInfo.getCloudStatus();
        if (cloudStatus == 3) {
            checkCloudServiceThenPlay(createDate);
            return;
        }
        queryStorageThenPlay(createDate);
    }

    @Override
    protected boolean getRootViewConfig() {
        return true;
    }

    /**
     * Disconnects only a controller that is still connected, and the result is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != deviceController && deviceController.isConnected()) {
            deviceController.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    MyLogger.wlog().w("断开连接失败");
                }

                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("断开连接成功");
                }
            });


        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before buildPageViews, so the labels use the earlier selectedIndex, which is 0 on
        // first creation. messageList must be non-empty here, or get throws.
        if (messageList != null) {
            showMessageDate(messageList.get(selectedIndex));
        }
        // Pages follow messageList order, which onPageSelected and share rely on when they map a
        // position to a message.
        List<View> viewPagerViews = buildPageViews();
        pagerAdapter = new ViewListPagerAdapter(viewPagerViews);
        vp_image.setAdapter(pagerAdapter);
        vp_image.setCurrentItem(selectedIndex);
        //获取摄像机SDCard信息
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        if (cameraInfo != null) {
            // Sent only while the SDK has camera info. The answer arrives through the listener
            // built in initSettings.
            settingsPresenter.requestSdCardInfo(device);
        }
    }

    @OnClick(R.id.iv_share)
    public void share() {
        // Reads the message behind the page in view, using the same position-to-index mapping as
        // the pager.
        int currentItem = vp_image.getCurrentItem();
        FenrofenDeviceAlarmMessage alarmMessage = messageList.get(currentItem);
        if (alarmMessage != null) {
            new AlarmImageShare(getActivity(), cameraInfo, alarmMessage, null, null).startShare();
        } else {
            MyLogger.wlog().w("fenrofenDeviceAlarmMessage is null");
        }


    }


}
