/*
 * Shows the common-message screen: a grid of message categories above a list of stored messages
 * filtered by the chosen category. Each refresh reads messages from MessageCommonDao for the
 * current user and family, hands them to MessageAdapter and shows an empty-state view when nothing
 * matches. On resume it reloads the local list, clears notifications, marks messages read, blocks
 * push notifications through a static flag, and asks UserMessageRequest for more messages. When
 * that request reports back through onResultReturn, the list is read from the local store again.
 * The selected category is kept both in selectedType and in the selection flags on the shared
 * CommonMessageType constants, and onDestroy resets those flags.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import app.callback.ResultListener;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.UserMessageRequest;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用消息的界面功能类
 *
 * @see MessageSettingActivity,MessageAdapter
 */
public class MessageActivity extends BaseActivity implements ResultListener {

    private static final String TAG = MessageActivity.class.getSimpleName();
    private String userId;
    private NavigationBar navigationBar;
    private GridView messageTypeGridView;
    private ListView messageListView;
    private PushNotificationManager pushManager;
    private MessageTypeAdapter commonTypeAdapter;
    private MessageTypeAdapter.OnMessageTypeClickListener typeSelectListener;
    /**
     * Messages currently shown; replaced by a new list from the DAO on every refresh, and read by
     * requestMessages to find the last sequence.
     */
    private List<MessageCommon> messages = new ArrayList<MessageCommon>();
    private MessageAdapter messageAdapter;
    private MessageCommonDao messageDao;
    /**
     * Empty-state view inflated in onCreate and attached to the list's parent only while the
     * filtered list is empty.
     */
    private View emptyView = null;
    /**
     * Category whose messages are shown; starts at the all-messages category and must stay in step
     * with the selection flags on the enum constants.
     */
    private CommonMessageType selectedType = CommonMessageType.MESSAGE_ALL;
    /**
     * Network loader created in onCreate, with this activity registered as its result listener.
     */
    private UserMessageRequest messageLoader;

    /**
     * 点击选择消息类型的监听器，用于刷新数据和控制选择框的状态
     */
    private void createTypeSelectListener() {
        // Called by MessageTypeAdapter when a category cell is tapped.
        typeSelectListener = new MessageTypeAdapter.OnMessageTypeClickListener() {
            @Override
            public void onTypeSelected(CommonMessageType type) {

                // Tapping the category that is already selected does nothing, so the list is
                // neither reloaded nor scrolled.
                if (type.isMessageTypeSelect()) {
                    MyLogger.wlog().i("select the same common message type");
                    return;
                }

                MyLogger.wlog().i("select common message type = " + type.getMessageTypeIndex());

                // reset the type view selection info
                for (CommonMessageType commonSetting : CommonMessageType.values()) {
                    commonSetting.setMessageTypeSelect(false);
                }

                // update current select type
                type.setMessageTypeSelect(true);
                // Redraws the grid so the highlighted cell follows the flags just changed on the
                // enum constants.
                commonTypeAdapter.notifyDataSetChanged();

                selectedType = type;
                // Reloads from the local DAO, then scrolls to the top so the new category starts
                // at its first entry.
                refreshMessages(selectedType.getMessageTypeIndex());
                messageListView.setSelection(0);
            }
        };
    }


    /**
     * 请求常用消息列表
     */
    private void requestMessages() {
        // Shows the bar's spinner; onResultReturn hides it when the loader reports back.
        navigationBar.showLoadProgressBar();
        // Stops any earlier request before a new one is started.
        messageLoader.stopProcessing();
        // With no messages held, -1 is sent; otherwise the last message's sequence bounds the
        // request, e.g. a list whose last item has sequence 500 sends 500.
        long endSequence=-1;
        if (CollectionUtils.isNotEmptyCollection(messages)){
            endSequence=messages.get(messages.size()-1).getSequence();
        }
        // Requests the messageCommon table for familyId, which is inherited from BaseActivity,
        // bounded by endSequence.
        messageLoader.requestUserMessages(familyId, String.valueOf(-1), "messageCommon", -1, endSequence, 20);
    }


    /**
     * 刷新常用消息列表
     *
     * @param messageTypeIndex
     */
    private void refreshMessages(int messageTypeIndex) {
        MyLogger.wlog().i("cmd refresh MessageActivity ");
        // The user id is read again from shared preferences on each refresh, so a change of user
        // is picked up on the next refresh.
        userId = VelravikSharedPrefs.getCurrentUserId(mAppContext);
        MyLogger.commLog().d("userId:" + userId + " familyId:" + familyId);
        messageDao = MessageCommonDao.getInstance();
        // MessageHelper turns the category index into the info type names to query; the result
        // replaces the messages field.
        messages = messageDao.listByInfoTypes(userId, familyId, MessageHelper.getTypeNames(messageTypeIndex));
        MyLogger.commLog().d("messages:" + messages);
        // The adapter is created on the first refresh only; later refreshes just hand it the new
        // list.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, messages, selectedType);
            messageListView.setAdapter(messageAdapter);
        } else {
            messageAdapter.refreshMessages(userId, messages, false, true);
        }

        // Removing before adding keeps the empty view from being added to a parent twice, which
        // Android rejects because a view can have only one parent.
        if (messages == null || messages.size() == 0) {
            ((ViewGroup) messageListView.getParent()).removeView(emptyView);
            ((ViewGroup) messageListView.getParent()).addView(emptyView);
            messageListView.setEmptyView(emptyView);
        } else {
            // With messages present the empty view is detached so it does not cover the list.
            if (emptyView != null) {
                ((ViewGroup) messageListView.getParent()).removeView(emptyView);
            }
        }
        // isResumed is inherited; while the screen is resumed, each refresh also clears
        // notifications and marks the family's messages read.
        if (isResumed) {
              init();
        }

    }


    /**
     * 页面退出时，重置各个消息类别的选中状态
     */
    private void resetMessageTypes() {
        // The enum constants live for the whole process, so without this reset their flags would
        // carry the last selection into the next instance of this screen.
        MyLogger.wlog().i("reset CommonMessageType Enum data");
        for (CommonMessageType commonSetting : CommonMessageType.values()) {
            commonSetting.setMessageTypeSelect(false);
        }
        // the default select the first message type
        CommonMessageType.values()[0].setMessageTypeSelect(true);
    }


    /**
     * 通过Intent传递的消息对消息类型进行切换
     *
     * @param intent
     * @param isNewIntent
     */
    private void handleIntentMessage(Intent intent, boolean isNewIntent) {
        // handle intent data to select different type tab after the MessageActivity created
        Bundle extras = null;
        // The intent may be null; in that case extras stay null and the selection is left
        // unchanged.
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (null != extras) {
            InfoPushMsg infoPushMsg = (InfoPushMsg) extras.getSerializable("infoPushMsg");
            if (null != infoPushMsg) {
                // Maps the push message's info type to a category index, which is then used
                // directly as an index into CommonMessageType.values().
                int messageTypeIndex = MessageHelper.getMessageCategory(infoPushMsg.getInfoType());
                // Only the old and the new flags are flipped here, whereas the tap listener clears
                // every flag first.
                if (messageTypeIndex != selectedType.getMessageTypeIndex()) {
                    selectedType.setMessageTypeSelect(false);
                    selectedType = CommonMessageType.values()[messageTypeIndex];
                    selectedType.setMessageTypeSelect(true);
                    commonTypeAdapter.notifyDataSetChanged();
                }
                // When called from onCreate the list is loaded later by onResume; a new intent
                // reaching a running instance reloads at once.
                if (isNewIntent) {
                    init();
                    refreshMessages(selectedType.getMessageTypeIndex());
                }
            }
        }
    }

    /**
     * 清除推送通知并标记消息已读
     */
    private void init(){
        // messageDao is assigned in refreshMessages, so this needs at least one earlier refresh to
        // have run.
        pushManager.cancelAllNotifications();
        messageDao.markAllRead(userId, familyId);
    }



    /**
     * 接口返回常用消息列表请求结果，刷新界面。
     *
     * @param baseEvent 事件。
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Hides the spinner, then reads the local store again instead of taking data from the
        // event.
        navigationBar.cancelLoadProgressBar(true);
        refreshMessages(selectedType.getMessageTypeIndex());
        init();
    }


    /**
     * 右上角点击，消息菜单选择
     */
    public void showOptionsMenu() {
        // Popup with two entries; their positions, 0 and 1, decide the action taken below.
        final SelectMenuPopup popupMenu = new SelectMenuPopup(mAppContext);
        popupMenu.addAction(new SelectMenu(getString(R.string.message_setting)));
        popupMenu.addAction(new SelectMenu(getString(R.string.message_clear)));
        popupMenu.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu action, int position) {
                // Position 0 opens the settings screen; any other position asks for confirmation
                // before clearing.
                if (position == 0) {
                    Intent intent = new Intent(mAppContext, MessageSettingActivity.class);
                    startActivity(intent);
                } else {
                    CustomizeDialog dialog = new CustomizeDialog(MessageActivity.this);
                    dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm), getString(R.string.message_clear), null, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Marks this user's messages in the family as deleted and closes the
                            // screen instead of reloading the list.
                            messageDao.markDeletedByFamily(userId, familyId);
                            finish();
                        }
                    });
                }
            }
        });
        popupMenu.show(navigationBar.getRightImageView());
    }


    @Override
    public void onBackPressed() {
        // Starts MainActivity when it is not on the app's activity stack, so leaving this screen
        // returns to the main screen.
        if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // startMainActivity comes from the base activity and is called in both cases.
        startMainActivity();
        finish();
        // Sets the slide animation for this exit; it is called after finish so that it applies to
        // this transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }



    @Override
    public void onBarLeftClick(View view) {
        // The bar's left button acts the same as the back key.
        onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        showOptionsMenu();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        navigationBar=(NavigationBar)findViewById(R.id.navigationGreenBar);
        pushManager = PushNotificationManager.getInstance(mAppContext);
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_message_view, null);
        messageListView = (ListView) findViewById(R.id.messagesListView);
        messageTypeGridView = (GridView) findViewById(R.id.gv_message_type);
        createTypeSelectListener();
        commonTypeAdapter = new MessageTypeAdapter(mContext, typeSelectListener);
        messageTypeGridView.setAdapter(commonTypeAdapter);
        // Runs after the grid adapter exists, because a push intent may change the category and
        // notify that adapter; no loading happens here.
        handleIntentMessage(getIntent(), false);
        messageLoader = new UserMessageRequest(mAppContext);
        // Created after the intent is handled, which works because only onResume starts a request.
        messageLoader.setEventDataListener(this);
    }


    @Override
    protected void onDestroy() {
        // On exit, clears notifications, resets the shared enum selection and stops any running
        // request.
        pushManager.cancelAllNotifications();
        super.onDestroy();
        resetMessageTypes();
        if (messageLoader!=null){
            messageLoader.stopProcessing();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentMessage(intent, true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Allows push notifications again while this screen is not in front; onResume sets the
        // flag back to true.
        PushNotificationManager.disabled = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows stored messages at once, marks them read and blocks push notifications while the
        // screen is visible, then fetches from the server.
        refreshMessages(selectedType.getMessageTypeIndex());
        init();
        PushNotificationManager.disabled = true;
        requestMessages();
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        // Any view refresh event from the base activity just rereads the current category.
        refreshMessages(selectedType.getMessageTypeIndex());
    }

    /**
     * 接收家庭更新事件，刷新界面。
     *
     * @param homeViewRefreshEvent 家庭更新事件。
     */
    public void onEventMainThread(HomeViewRefreshEvent homeViewRefreshEvent) {
        if (null != homeViewRefreshEvent) {
            MyLogger.wlog().i(homeViewRefreshEvent);
            int changedType = homeViewRefreshEvent.getChangeType();
            // Only change type 3 triggers a reload here; events of any other type are only logged.
            if (changedType == 3) {
                refreshMessages(selectedType.getMessageTypeIndex());
                init();
            }
        }
    }

}
