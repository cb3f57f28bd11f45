/*
 * Shows the phone-alarm contacts of one security warning as a drag-sortable list, and lets the
 * user add, edit and reorder them. The warning and its security come in through the launching
 * intent. onResume reads the members from the local database, sorts them by sort number and binds
 * them to the inner adapter. A drop renumbers the members, re-sorts them and sends the whole list
 * to the server. A server result either triggers a table reload, which comes back through
 * onLoadResult and then calls onResume again, or shows an error and re-reads the local data.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.model.SecurityWarningSetRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安防电话警告联系人
 */
public class SecurityWarningContactActivity extends BaseActivity implements DragSortListView.DropListener, AdapterView.OnItemClickListener,
        LoadTableController.LoadStateListener {

    private LoadTableController loadTableManager;
    private WarningMemberDao warningMemberDao;
    private NavigationBar navigationBar;
    private DragSortListView contactListView;
    private View emptyView;
    private View contactView;
    private TextView forceTipView;

    /**
     * Replaced in onLoadResult after the warningMember table reloads, so later requests use the
     * refreshed record.
     */
    private SecurityWarning securityWarning;
    private Security security;
    /**
     * Shared with the adapter, which reads it on every call, so it must be reordered in place and
     * followed by a refresh, as sortMembers does.
     */
    private List<WarningMember> warningMembers;
    private ContactAdapter contactAdapter;
    private SecurityWarningSetRequest securityWarningController;
    /**
     * Highest member sort number found by the last sortMembers pass; onResume resets it to 0
     * first, and the add screen receives it.
     */
    private int maxSortNum;

    /**
     * Looks up the member's device, then the door-user binding matching that device's ext address
     * and the member's authorized id; returns "" if any lookup fails, and if the binding has no
     * name, the "user" string followed by the authorized id.
     */
    private String getBindName(WarningMember warningMember) {
        String bindName = "";
        if (warningMember != null) {
            Device device = DeviceDao2.getInstance().findByDeviceId(warningMember.getDeviceId());
            if (device != null) {
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(
                        device.getExtAddr(), warningMember.getAuthorizedId());
                if (doorUserBind != null) {
                    bindName = doorUserBind.getName();
                    if (TextUtils.isEmpty(bindName)) {
                        bindName = ViHomeProApp.getAppContext().getString(R.string.user) + doorUserBind.getAuthorizedId();
                    }
                }
            }
        }
        return bindName;
    }

    /**
     * The listener must be registered for onLoadResult to fire after the reloads that
     * initController starts; onDestroy removes it.
     */
    private void registerLoadTable() {
        loadTableManager = LoadTableController.getInstance(mAppContext);
        loadTableManager.addStateListener(this);
    }

    private void initController() {
        securityWarningController = new SecurityWarningSetRequest(mAppContext) {
            @Override
            public void onWarningResult(final long serial, final int result, final String message) {
                super.onWarningResult(serial, result, message);
                // For these two result codes, both the securityWarning and warningMember tables
                // are reloaded for the family. The warningMember load then re-enters through
                // onLoadResult.
                if (result == 70 || result == 64) {
                    // reload the warning tables from the server
                    loadTableManager.startLoad(BroadcastNotifier.createFamilyTableParam(familyId,
                            "securityWarning"));
                    loadTableManager.startLoad(BroadcastNotifier.createFamilyTableParam(familyId,
                            "warningMember"));
                } else if (result != 0) {
                    // Any other non-zero result calling onResume re-reads the members from the
                    // database, which drops the unsent local order from the last drop.
                    ToastUtil.showErrorToast(result);
                    onResume();
                }
            }
        };
    }

    /**
     * The adapter is built on the first call only; later calls just notify it, since it reads
     * warningMembers directly.
     */
    private void refreshContactList() {
        if (contactAdapter == null) {
            contactAdapter = new ContactAdapter();
            contactListView.setAdapter(contactAdapter);
        } else {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Insertion sort by ascending sort number that also updates maxSortNum. It needs a non-empty
     * list because it reads index 0 first. An element equal to existing ones goes after them,
     * since only a strictly greater number moves it ahead. Example: numbers 3,1,2 build [3], then
     * [1,3], then [1,2,3], and maxSortNum becomes 3.
     */
    private void sortMembers() {
        List<WarningMember> sortList = new ArrayList<WarningMember>();
        sortList.add(warningMembers.get(0));
        maxSortNum = Math.max(maxSortNum, warningMembers.get(0).getMemberSortNum());
        for (int i = 1; i < warningMembers.size(); i++) {
            WarningMember warningMember = warningMembers.get(i);
            int currSortNum = warningMember.getMemberSortNum();
            maxSortNum = Math.max(maxSortNum, currSortNum);
            for (int j = 0; j < sortList.size(); j++) {
                if (sortList.get(j).getMemberSortNum() > currSortNum) {
                    sortList.add(j, warningMember);
                    break;
                }
                // Reached only when no placed element has a larger number, so the member goes at
                // the end.
                if (j == sortList.size() - 1) {
                    sortList.add(warningMember);
                    break;
                }
            }
        }
        warningMembers.clear();
        warningMembers.addAll(sortList);
        refreshContactList();
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return warningMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return warningMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Skips null observers and passes every other observer on to the base class.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.security_warning_contact_item, null);
                holder = new ViewHolder();
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                // Taps on the name go to the activity's onClick, which reads the member back from
                // the view tag set below.
                holder.nameTextView.setOnClickListener(SecurityWarningContactActivity.this);
                holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WarningMember warningMember = warningMembers.get(position);
            String name = warningMember.getMemberName();
            String tel = warningMember.getMemberPhone();
            if (!TextUtils.isEmpty(name)) {
                // Only for lock-type securities is the bound door user's name added in
                // parentheses; an empty name falls back to the phone number.
                if (app.ble.protocol.DeviceHelper2.isLockSecurity(security)) {
                    String bindName = getBindName(warningMember);
                    holder.nameTextView.setText(name + (StringUtil2.isEmpty(bindName) ? "" : (" (" + bindName + ")")));
                } else {
                    holder.nameTextView.setText(name);
                }
            } else if (!TextUtils.isEmpty(tel)) {
                holder.nameTextView.setText(tel);
            }
            holder.nameTextView.setTag(warningMember);
            return convertView;
        }
    }

    private class ViewHolder {
        TextView nameTextView;
        ImageView dragHandle;
    }

    /**
     * The dragged member takes the target's sort number and each member between shifts by one
     * toward the vacated slot. This assumes the list is in sort-number order. Example: numbers
     * 1,2,3,4 with a drag from 0 to 2 gives 3,1,2,4, and the re-sort yields the order of old
     * positions 1,2,0,3 with numbers 1,2,3,4.
     */
    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        WarningMember handleContact = warningMembers.get(from);
        handleContact.setMemberSortNum(warningMembers.get(to).getMemberSortNum());

        if (from <= to) {
            for (int i = from + 1; i < to + 1; i++) {
                WarningMember neighbor = warningMembers.get(i);
                neighbor.setMemberSortNum(neighbor.getMemberSortNum() - 1);
            }
        } else {
            for (int i = to; i < from; i++) {
                WarningMember neighbor = warningMembers.get(i);
                neighbor.setMemberSortNum(neighbor.getMemberSortNum() + 1);
            }
        }
        // Re-sort before sending so the server gets the members in their new order, with the full
        // list.
        sortMembers();
        securityWarningController.sendWarningSet(userId, security.getSecurityId(),
                securityWarning.getWarningType(), null, warningMembers, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_iv:
                // At most five contacts; the add screen opens only below that count.
                if (warningMembers != null && warningMembers.size() >= 5) {
                    ToastUtil.showToast(R.string.contact_max_tip);
                    return;
                }
                Intent i = new Intent(SecurityWarningContactActivity.this, SecurityWarningAddContactActivity.class);
                // The add screen gets the current highest sort number and the list so it can
                // number the new contact.
                i.putExtra("max_sort_num", maxSortNum);
                i.putExtra("warning_members", (Serializable) warningMembers);
                i.putExtra("security_warning", securityWarning);
                i.putExtra("security", security);
                startActivity(i);
                break;
            case R.id.nameTextView:
                WarningMember warningMember = (WarningMember) v.getTag();
                Intent intent = new Intent(this, SecurityWarningEditContactActivity.class);
                intent.putExtra("security", security);
                intent.putExtra("warning_member", warningMember);
                intent.putExtra("warning_members", (Serializable) warningMembers);
                intent.putExtra("security_warning", securityWarning);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(SecurityWarningContactActivity.this, getResources().getColor(R.color.common_background), true);
        Intent intent = getIntent();
        Serializable securityWarning = intent.getSerializableExtra("security_warning");
        Serializable serializable = intent.getSerializableExtra("security");
        // Both extras are needed by init and the later requests, so the screen closes if either is
        // missing.
        if (securityWarning == null || serializable == null) {
            if (serializable == null) {
                MyLogger.wulog().i("Security is null");
            } else {
                MyLogger.wulog().i("SecurityWarning is null");
            }
            finish();
            return;
        }
        this.securityWarning = (SecurityWarning) securityWarning;
        this.security = (Security) serializable;
        // The layout must be set before init finds its views; init must also run before onResume,
        // which uses the views and the DAO.
        setContentView(R.layout.activity_security_warning_contact);
        init();
        initController();
        registerLoadTable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTableManager != null) {
            loadTableManager.removeStateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before sortMembers recomputes the maximum from the freshly loaded list.
        maxSortNum = 0;
        if (securityWarning != null) {
            warningMembers = warningMemberDao.findMembersBySecWarningId(securityWarning.getSecWarningId());
        }
        MyLogger.wulog().i("安防电话测试点" + (warningMembers != null ? warningMembers.toString() : " null"));

        // For an empty list the add button is shown and the adapter is still set, because
        // sortMembers cannot run on an empty list.
        if (CollectionUtil.isEmptyCollection(warningMembers)) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.GONE);
            refreshContactList();
        } else {
            sortMembers();
            emptyView.setVisibility(View.GONE);
            contactView.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        emptyView = findViewById(R.id.emptyView);
        contactView = findViewById(R.id.contactView);
        forceTipView = (TextView) findViewById(R.id.tvForceTip);
        contactListView = (DragSortListView) findViewById(R.id.contactListView);
        contactListView.setDropListener(this);
        contactListView.setOnItemClickListener(this);
        navigationBar.setBarRightListener(this);
        warningMemberDao = new WarningMemberDao();

        // The forced-contact tip appears only for lock-type securities, with different text when
        // the device is a sub400 product.
        forceTipView.setVisibility(app.ble.protocol.DeviceHelper2.isLockSecurity(security) ? View.VISIBLE : View.GONE);
        Device securityDevice = DeviceDao2.getInstance().findByDeviceId(security.getDeviceId());
        if (ProductManager.getInstance().isSub400(securityDevice)) {
            forceTipView.setText(R.string.force_warning_contact_tip_urgent);
        }
    }

    /**
     * Intentionally does nothing; item taps are handled by the name view's click listener in
     * onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean success, int result) {
        // Only the warningMember table matters here, so results for other tables, including
        // securityWarning, are ignored.
        if (loadTarget.tableName.equals("warningMember")) {
            if (success) {
                // Looks up the warning again by current user and by either the family id or the
                // security id, depending on whether the security type is supported; onResume then
                // re-reads its members.
                securityWarning = new SecurityWarningDao().findByUserIdAndSecurityId(
                        VelravikSharedPrefs.getCurrentUserId(mAppContext),
                        DeviceHelper2.isSecTypeSupported(security) ?
                                security.getFamilyId() : security.getSecurityId());
                onResume();
            }
        }
    }
}
