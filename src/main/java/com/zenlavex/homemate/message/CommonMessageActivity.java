/*
 * Shows the current family's common messages in a ViewPager with one tab per message category. The
 * tabs come from the messageType table, with MESSAGE_ALL at the front. handleIntent rebuilds the
 * categories and, for a push message, adds its category if it is missing and selects its tab.
 * onResume marks everything read and starts a load of the messageType table. When a load finishes,
 * onLoadResult or onRefresh calls reloadData, which keeps the selected category and updates the
 * pager. Once a filter result comes back, fromFilter switches initData from MessagePagerAdapter to
 * SecurityFilterPagerAdapter, and needRefresh is passed to whichever adapter is used.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                                   PagerSlidingTabStrip.PagerSelectCallBack, LoadTableController.LoadStateListener {

    /**
     * Request code checked in onActivityResult; only together with result code 1 does the returned
     * intent carry the selected devices and dates.
     */
    public static final int REQUEST_SELECT_FILTER = 2;
    private NavigationBar navigationBar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private RelativeLayout emptyLayout;

    private PushNotificationManager pushManager;
    private MessagePagerAdapter pagerAdapter;
    private SecurityFilterPagerAdapter securityAdapter;
    /**
     * Ordered tab list shared with the adapters. When it is not empty, index 0 is MESSAGE_ALL, and
     * currentIndex is a position in it.
     */
    private List<CommonMessageType> messageTypes;
    private FragmentManager fragmentManager;
    /**
     * Position of the tab to show. Page changes update it, and reloadData turns it into a category
     * and back so the selection survives a rebuild.
     */
    private int currentIndex = 0;
    /**
     * Set by a filter result; while true, initData builds the filter adapter from filterBundle
     * instead of the normal adapter.
     */
    private boolean fromFilter;
    /**
     * Handed to the adapters through setChanged. It is set by refreshMessageTypes (category set
     * changed) or by onActivityResult (filter selection changed).
     */
    private boolean needRefresh = false;
    private Bundle filterBundle;
    /**
     * Last filter selection, kept so the next result can be compared with it.
     */
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;
    // 消息已被清除
    private boolean clearing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_message);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabMessageType);
        viewPager = (ViewPager) findViewById(R.id.vpMessageContent);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        fragmentManager = getSupportFragmentManager();
        // Runs before initData so that messageTypes and currentIndex are ready when the first
        // adapter is built.
        handleIntent(getIntent());
        pushManager = PushNotificationManager.getInstance(mAppContext);
        // The controller is a singleton, so this listener is removed again in onDestroy.
        LoadTableController.getInstance(mAppContext).addStateListener(this);
        initData();
        initListener();
    }

    /**
     * True only after the user confirms clearing in the popup menu, just before finish.
     */
    public boolean isClearing() {
        return clearing;
    }

    /**
     * Rebuilds the categories from the database, then looks for an "infoPushMsg" extra. Example:
     * if messageTypes is empty and the push maps to category c (not -1), the list becomes
     * [MESSAGE_ALL, c] sorted by index and currentIndex points at c. If the category is -1,
     * nothing is added and getIndexByType usually returns 0.
     */
    private void handleIntent(Intent intent) {
        needRefresh = refreshMessageTypes();
        if (intent != null && intent.getExtras() != null) {
            InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getExtras().getSerializable("infoPushMsg");
            // Runs before the null check below; openDialogActivity catches any exception itself.
            openDialogActivity(infoPushMsg);
            MyLogger.hlog().d("收到类型：" + (infoPushMsg == null ? "null" : infoPushMsg.toString()));
            if (infoPushMsg != null) {
                int messageTypeIndex = MessageHelper.getMessageCategory(infoPushMsg.getInfoType());
                if (!hasMessageType(messageTypeIndex)) {
                    if (CollectionUtil.isEmptyCollection(messageTypes)) {
                        messageTypes.add(CommonMessageType.MESSAGE_ALL);
                    }
                    if (messageTypeIndex != -1) {
                        CommonMessageType messageType = CommonMessageType.valueOf(messageTypeIndex);
                        if (messageType != null) {
                            messageTypes.add(messageType);
                        }
                    }
                    // Sorts by ascending category index so an added category takes its ordered
                    // place among the tabs.
                    Collections.sort(messageTypes, new Comparator<CommonMessageType>() {
                        @Override
                        public int compare(CommonMessageType o1, CommonMessageType o2) {
                            return o1.getMessageTypeIndex() - o2.getMessageTypeIndex();
                        }
                    });
                }
                currentIndex = getIndexByType(messageTypeIndex);
                MyLogger.hlog().d("收到类型：" + messageTypeIndex + ",转化为index：" + currentIndex);
            }
        }
    }

    /**
     * The same instance is reused: the new intent is evaluated and the existing adapter is updated
     * in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
    }


    /**
     * Each time the screen becomes visible, all messages are marked read and notifications
     * cancelled, then a fresh load is requested; its result arrives in onLoadResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        unbindMessages();
        // 读取messageType表，看是否有更新的message类别
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "messageType");
        LoadTableController.getInstance(mAppContext).startLoad(loadParam);
    }

    /**
     * Removing the listener stops the shared controller from calling back into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadTableController.getInstance(mAppContext).removeStateListener(this);
        unbindMessages();
    }

    /**
     * 展示消息弹框
     */
    public void openDialogActivity(InfoPushMsg infoPushMsg) {
        try {
            if (infoPushMsg.getInfoType() == 118 || infoPushMsg.getInfoType() == 121 || infoPushMsg.getInfoType() == 132) {
                String dialogActivityUrl = infoPushMsg.getShowDialogActivityUrl();
                MyLogger.wulog().i("dialogActivityUrl=" + dialogActivityUrl);
                if (!TextUtils.isEmpty(dialogActivityUrl)) {
                    Intent intent = new Intent();
                    intent.setClassName(this, dialogActivityUrl);
                    intent.putExtra("infoPushMsg", infoPushMsg);
                    this.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the static PushNotificationManager.disabled flag to false whenever the screen leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PushNotificationManager.disabled = false;
    }

    /**
     * Reloads only when the event reports that the messageType or messageCommon table was loaded.
     */
    @Override
    protected void onRefresh(final ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (isLoadedTables(viewEvent, "messageType", "messageCommon")) {
            reloadData();
        }
    }

    /**
     * Ignores callbacks after the activity is finishing, and reloads only on success with result
     * code 0 and a non-null target.
     */
    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean success, int resultCode) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (resultCode == 0 && success && loadTarget != null) {
            MyLogger.wlog().i(loadTarget.tableName + "读表完成");
            reloadData();
        }
    }

    /**
     * 当前页为消息列表时滚动到顶部
     */
    @Override
    public void onPagerSelected(int pos) {
        // Takes the current fragment from the normal pager adapter; only a CommonMessageFragment
        // is scrolled.
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (pagerAdapter != null && currentFragment != null && currentFragment instanceof CommonMessageFragment) {
            ((CommonMessageFragment) currentFragment).scrollToTop();
        }
    }

    /**
     * Keeps the selected category across a refresh. Example: tabs [ALL, A(3), B(5)] with B at
     * position 2. If the new list is [ALL, B], getIndexByType(5) returns 1 and B stays selected;
     * if B is gone, position 0 is used. currentType stays 0 when the list is empty or the index is
     * out of range.
     */
    private void reloadData() {
        if (viewPager != null) {
            currentIndex = viewPager.getCurrentItem();
        }
        int currentType = 0;
        if (!CollectionUtil.isEmptyCollection(messageTypes) && currentIndex < messageTypes.size()) {
            currentType = messageTypes.get(currentIndex).getMessageTypeIndex();
        }
        needRefresh = refreshMessageTypes();
        currentIndex = getIndexByType(currentType);
        initData();
    }

    /**
     * 根据消息类型获取其在消息列表中的index
     *
     * @param messageCategory 消息所属类别
     */
    private int getIndexByType(int messageCategory) {
        // Linear search for the first tab with this category; falls back to 0, the first tab, when
        // none matches or the list is empty.
        if (!CollectionUtil.isEmptyCollection(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType commonMessageType = messageTypes.get(i);
                if (commonMessageType.getMessageTypeIndex() == messageCategory) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Builds MESSAGE_ALL plus one entry per stored message type of the family, in the DAO's order.
     * Types that CommonMessageType cannot map are logged and skipped. If the database yields no
     * types at all, the list ends up empty and updateEmptyView shows the empty layout.
     */
    private boolean refreshMessageTypes() {
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
        }
        List<CommonMessageType> messages = new ArrayList<>();
        List<MessageType> mCurrentMessageTypes = MessageTypeDao.getInstance().findSortedByFamilyId(familyId);
        boolean hasType7 = false;
        for (MessageType messageType : mCurrentMessageTypes) {
            if (messageType.getType() == 7) {
                hasType7 = true;
                break;
            }
        }
        // 没有类型7时，取第一个有特殊消息类型的家庭的类型
        if (!hasType7) {
            List<Family> families = FamilyDao.getInstance().getByUserId(userId);
            for (Family family : families) {
                List<MessageType> tempMessageType = MessageTypeDao.getInstance().findSpecialByFamilyId(family.getFamilyId());
                if (tempMessageType.size() > 0) {
                    mCurrentMessageTypes.addAll(0, tempMessageType);
                    break;
                }
            }
        }
        if (!CollectionUtil.isEmptyCollection(mCurrentMessageTypes)) {
            messages.add(CommonMessageType.MESSAGE_ALL);
            for (MessageType item : mCurrentMessageTypes) {
                CommonMessageType type = CommonMessageType.valueOf(item.getType());
                if (type != null) {
                    messages.add(type);
                } else {
                    MyLogger.hlog().e("值类型错误：" + item);
                }
            }
        }
        boolean refresh = false;
        // Returns true only when the old list is non-empty, has the same size as the new one, and
        // differs in members. Example: old [ALL, X, Y], new [ALL, X, Z]: removeAll leaves [Y], so
        // true. Old [ALL, X], new [ALL, X, Y]: sizes differ, so false.
        if (messageTypes.size() > 0
                && messageTypes.size() == messages.size()) {
            messageTypes.removeAll(messages);
            if (!CollectionUtil.isEmptyCollection(messageTypes)) {
                refresh = true;
            }
        }
        // Refills the same list object in place instead of replacing it, because the adapters were
        // constructed with this instance.
        messageTypes.clear();
        messageTypes.addAll(messages);
        return refresh;
    }

    /**
     * True when any tab already has this category; an empty or null list gives false.
     */
    private boolean hasMessageType(int messageCategory) {
        if (!CollectionUtil.isEmptyCollection(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType commonMessageType = messageTypes.get(i);
                if (commonMessageType.getMessageTypeIndex() == messageCategory) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标记全部信息已读
     */
    private void unbindMessages() {
        // pushManager must already be set; onCreate assigns it before onResume or onDestroy can
        // run.
        pushManager.cancelAllNotifications();
        MessageCommonDao.getInstance().markAllRead(userId, familyId);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Only the right image button opens the menu; other ids fall through.
     */
    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        switch (view.getId()) {
            case R.id.right_iv:
                showPopupMenu();
                break;
        }

    }

    /**
     * 显示消息管理弹出列表
     */
    private void showPopupMenu() {
        SelectMenuPopup popup = new SelectMenuPopup(mAppContext);
        popup.addAction(new SelectMenu(getString(R.string.notification_manager)));
        popup.addAction(new SelectMenu(getString(R.string.message_clear)));
        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                switch (position) {
                    case 0:
                        Intent setting = new Intent(mAppContext, NotificationManagerActivity.class);
                        startActivity(setting);
                        break;
                    default:
                        final CustomizeDialog dialog = new CustomizeDialog(mContext);
                        // The first button gets no action; only the second one clears.
                        OnBtnClickL[] onBtnClickLs = new OnBtnClickL[]{null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                MessageCommonDao.getInstance().deleteByUserAndFamily(userId, familyId);
                                clearing = true;
                                MessageSecurityDao dao = new MessageSecurityDao();
                                // The latest security message is read before its rows are deleted,
                                // so its sequence can be saved under familyId +
                                // "_securityMessageSeq" after the familyId key is removed.
                                MessageSecurity messageSecurity = dao.findLatestByFamily(familyId);
                                if (messageSecurity != null) {
                                    SharedPreferencesUtil.removeKeyAsync(familyId);
                                    SharedPreferencesUtil.putLong(familyId + "_securityMessageSeq", messageSecurity.getSequence());
                                }
                                dao.deleteByFamily(familyId);
                                finish();
                            }
                        }};
                        dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm), getString(R.string.message_clear), onBtnClickLs);
                        break;
                }
            }
        });
        // Anchored to the navigation bar's right image.
        popup.show(navigationBar.getRightImageView());
    }

    /**
     * Expects non-null data when the result code is 1. needRefresh stays false only when the old
     * and new lists all exist, have equal sizes, and the new lists contain the old ones. Example:
     * old dates [d1, d2] and new [d2, d1] with the same devices give false; a first result, with
     * no old lists, gives true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILTER && resultCode == 1) {
            fromFilter = true;
            ArrayList<String> newSelectedDevices = data.getStringArrayListExtra("selectedDevice");
            ArrayList<String> newSelectedDates = data.getStringArrayListExtra("selectedDate");
            if (selectedDates != null && selectedDevices != null && newSelectedDates != null && newSelectedDevices != null) {
                if (newSelectedDates.size() == selectedDates.size()
                        && newSelectedDevices.size() == selectedDevices.size()
                        && newSelectedDates.containsAll(selectedDates)
                        && newSelectedDevices.containsAll(selectedDevices)) {
                    needRefresh = false;
                } else {
                    needRefresh = true;
                }
            } else {
                needRefresh = true;
            }
            selectedDevices = newSelectedDevices;
            selectedDates = newSelectedDates;
            // A new bundle holds the selection and is reused by initData on later reloads.
            filterBundle = new Bundle();
            filterBundle.putStringArrayList("selectedDevice", selectedDevices);
            filterBundle.putStringArrayList("selectedDate", selectedDates);
            setupFilterAdapter(filterBundle);
        }
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(this);
        tabStrip.setmPagerSelectCallBack(this);
    }

    /**
     * Chooses the adapter based on fromFilter, then toggles the empty view to match messageTypes.
     */
    private void initData() {
        if (!fromFilter) {
            setupPagerAdapter();
        } else {
            setupFilterAdapter(filterBundle);
        }
        updateEmptyView();
    }

    /**
     * The first call creates the adapter, attaches it, binds the tab strip and selects
     * currentIndex. Later calls push the new categories and selection into the existing adapter
     * and notify it.
     */
    private void setupFilterAdapter(Bundle bundle) {
        if (viewPager != null) {
            if (securityAdapter == null) {
                securityAdapter = new SecurityFilterPagerAdapter(this, fragmentManager, messageTypes, bundle);
                securityAdapter.setChanged(needRefresh);
                viewPager.setAdapter(securityAdapter);
                tabStrip.setViewPager(viewPager, currentIndex);
                // One less than the number of categories, so every page other than the visible one
                // stays cached. Example: with 8 values the limit is 7, which keeps all 8 pages
                // alive.
                int limit = CommonMessageType.values().length - 1;
                viewPager.setOffscreenPageLimit(limit);      //剩余页全部缓存
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                securityAdapter.setMessageTypes(messageTypes);
                securityAdapter.setArguments(bundle);
                securityAdapter.setChanged(needRefresh);
                securityAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, true);
                tabStrip.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same create-or-update steps as setupFilterAdapter, using the normal adapter with no filter
     * arguments.
     */
    private void setupPagerAdapter() {
        if (viewPager != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new MessagePagerAdapter(this, fragmentManager, messageTypes);
                pagerAdapter.setChanged(needRefresh);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager, currentIndex);
                int limit = CommonMessageType.values().length - 1;
                viewPager.setOffscreenPageLimit(limit);      //剩余页全部缓存
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                pagerAdapter.setMessageTypes(messageTypes);
                pagerAdapter.setChanged(needRefresh);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, true);
                tabStrip.notifyDataSetChanged();
            }
        }
    }

    /**
     * With no categories, the pager and tabs are hidden and only the empty layout shows.
     */
    private void updateEmptyView() {
        if (CollectionUtil.isEmptyCollection(messageTypes)) {
            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts MainActivity if it is not in the activity stack, calls startMainActivity, then
     * finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
        if (!activityStackManager.containsActivity(MainActivity.class.getName())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        startMainActivity();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with swipes and tab taps so reloadData can read the
        // selection.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
