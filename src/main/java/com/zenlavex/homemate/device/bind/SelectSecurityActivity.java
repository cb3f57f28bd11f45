/*
 * Lets the user pick one security mode and returns it to the caller under "security_order".
 * initData reads the earlier pick and the setting type. It then builds either a three-item common
 * list or a four-item mixpad list with its own adapter, built by createSecurityItem. A tap stores
 * the item, refreshes the adapter's highlight and finishes with RESULT_OK.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.smartscene.adapter.SecurityActionAdapter;
import com.zenlavex.homemate.smartscene.adapter.SecurityModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectSecurityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * initData overwrites this with the extra. A missing extra makes it null, which still selects
     * the common list, because the comparisons call equals on the literal.
     */
    private String settingType = "security_setting_type_common";
    private ListView listView;
    /**
     * Passed to whichever adapter is built so the earlier pick is highlighted, then replaced by
     * the tapped item.
     */
    private SecurityModelItem selectedItem;
    private Device device;
    /**
     * Items are added in display order, so the position of a row is the index into this list.
     */
    private List<SecurityModelItem> securityItems = new ArrayList<>();
    private SecurityActionAdapter securityAdapter;
    private SecurityModelAdapter mixpadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_security);
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
        initData();
    }

    /**
     * 加载安防支持的模式
     */
    private void loadCommonSecurityItems() {
        // Common order: outside, inside, cancel.
        SecurityModelItem out = createSecurityItem(familyId, "outside security", false);

        SecurityModelItem in = createSecurityItem(familyId, "inside security", false);

        SecurityModelItem cancel = createSecurityItem(familyId, "cancel security", false);

        securityItems.add(out);
        securityItems.add(in);
        securityItems.add(cancel);

        securityAdapter = new SecurityActionAdapter(this, securityItems, selectedItem);
        listView.setAdapter(securityAdapter);
    }

    private void loadMixpadSecurityItems() {

        // The mixpad list puts the security card item first, followed by the same three modes with
        // mixpad icons.
        SecurityModelItem securityCard = createSecurityItem(familyId, "security card", true);

        SecurityModelItem goOut = createSecurityItem(familyId, "outside security", true);

        SecurityModelItem stayHome = createSecurityItem(familyId, "inside security", true);

        SecurityModelItem cancel = createSecurityItem(familyId, "cancel security", true);

        securityItems.add(securityCard);
        securityItems.add(goOut);
        securityItems.add(stayHome);
        securityItems.add(cancel);

        mixpadAdapter = new SecurityModelAdapter(this, securityItems, selectedItem);
        listView.setAdapter(mixpadAdapter);

    }


    /**
     * Matches securityOrder by string, and any other value, including null, falls into the cancel
     * branch. The outside and inside items look up their security id by sec type 1 and 0. Only the
     * outside item gets a delay of 600, and isMixpad changes only the icon.
     */
    private SecurityModelItem createSecurityItem(String familyId, String securityOrder, boolean isMixpad) {
        SecurityModelItem securityModelItem = new SecurityModelItem();
        securityModelItem.setFamilyId(familyId);
        securityModelItem.setSecurityOrder(securityOrder);
        if (securityOrder != null && securityOrder.equals("security card")) {
            securityModelItem.setSecurityName(getString(R.string.main_bottom_tab_security));
            securityModelItem.setSecurityModelIconRes(R.drawable.icon_bind_security);
            securityModelItem.setSecurityTips(getString(R.string.mixpad_bind_security_tips));
            securityModelItem.setDelayTime(0);
        } else if (securityOrder != null && securityOrder.equals("outside security")) {
            securityModelItem.setSecurityName(getString(R.string.outhome_security));
            SecurityDao securityDao = SecurityDao.getInstance();
            securityModelItem.setSecurityId(securityDao.findByFamilyAndSecType(familyId, 1).getSecurityId());
            securityModelItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_goout : R.drawable.icon_outs);
            securityModelItem.setDelayTime(600);
        } else if (securityOrder != null && securityOrder.equals("inside security")) {
            securityModelItem.setSecurityName(getString(R.string.inhome_security));
            SecurityDao securityDao = SecurityDao.getInstance();
            securityModelItem.setSecurityId(securityDao.findByFamilyAndSecType(familyId, 0).getSecurityId());
            securityModelItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_home : R.drawable.icon_inhomes);
            securityModelItem.setDelayTime(0);
        } else {
            securityModelItem.setSecurityName(getString(R.string.cancel_security));
            securityModelItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_removal : R.drawable.icon_disarm);
            securityModelItem.setDelayTime(0);
        }
        return securityModelItem;
    }

    private void initData() {
        // Read before the list is built, because each adapter receives selectedItem when it is
        // constructed.
        selectedItem = (SecurityModelItem) getIntent().getSerializableExtra("security_order");
        settingType = getIntent().getStringExtra("security_setting_type");
        if ("security_setting_type_mixpad".equals(settingType)) {
            loadMixpadSecurityItems();
        } else {
            loadCommonSecurityItems();
        }
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_security_model);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes securityItems directly, which holds because this list has no header
        // view.
        selectedItem = securityItems.get(position);
        // Only the adapter that matches settingType was created, so this test has to mirror the
        // one in initData.
        if ("security_setting_type_mixpad".equals(settingType)) {
            mixpadAdapter.setSelectedItem(selectedItem);
            mixpadAdapter.notifyDataSetChanged();
        } else {
            securityAdapter.setSelectedItem(selectedItem);
            securityAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent();
        intent.putExtra("security_order", selectedItem);
        setResult(RESULT_OK, intent);
        finish();
    }
}
