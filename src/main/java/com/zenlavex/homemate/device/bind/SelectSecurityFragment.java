/*
 * Lets the user pick a security mode from a list and returns the choice to the host activity. On
 * first content creation the fragment inflates its layout, binds the list view, then reads its
 * arguments. The "security_setting_type" argument chooses the list: a mixpad list of four items
 * with mixpad icons, or a common list of three items with plain icons, each shown through its own
 * adapter. A tap marks the chosen item, puts it in the result intent under "security_order" and
 * finishes the activity. The loaders and the click handler share settingType, securityItems and
 * the adapter fields.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.smartscene.adapter.SecurityModelAdapter;
import com.zenlavex.homemate.smartscene.adapter.SecurityActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectSecurityFragment extends NewBaseFragment implements AdapterView.OnItemClickListener{
    private ListView listView;
    private List<SecurityModelItem> securityItems = new ArrayList<>();
    private SecurityModelAdapter mixpadAdapter;
    private SecurityActionAdapter commonAdapter;
    private SecurityModelItem selectedSecurity;
    private Device device;
    /**
     * This default is always replaced in readArguments; a missing key gives null, and null takes
     * the common branch.
     */
    private String settingType = "security_setting_type_common";

    @Override
    protected View createContentView() {
        View fragmentView = rootView;
        // Reusing rootView means the list is built only once; securityItems is never cleared, so a
        // second build would add duplicate entries.
        if (fragmentView == null) {
            fragmentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_security, null);
            Bundle bundle = getArguments();
            setData(bundle);
            // bindViews must run before readArguments, because the loaders and the listener setup
            // use listView.
            bindViews(fragmentView);
            readArguments(bundle);
        }
        return fragmentView;
    }

    private void readArguments(Bundle arguments) {
        // The earlier choice, possibly null, is handed to the adapter so it can show which item is
        // currently selected.
        selectedSecurity = (SecurityModelItem) arguments.getSerializable("security_order");
        settingType = arguments.getString("security_setting_type");
        // The constant is compared first, so a null setting type safely falls into the common
        // branch.
        if ("security_setting_type_mixpad".equals(settingType)) {
            loadMixpadItems();
        } else {
            loadCommonItems();
        }

        listView.setOnItemClickListener(this);
    }

    private void bindViews(View fragmentView) {
        listView = (ListView) fragmentView.findViewById(R.id.lv_security_model);
    }

    /**
     * Maps an order string to its display fields. For example, "outside security" gets the away
     * name, the securityId of the family's type-1 record, an icon chosen by isMixpad and a delay
     * of 600. "inside security" uses type 0 and a delay of 0. Any other string, null included,
     * becomes the disarm entry. The card entry and the disarm entry get no securityId.
     */
    private SecurityModelItem createSecurityItem(String familyId, String security, boolean isMixpad) {
        SecurityModelItem securityItem = new SecurityModelItem();
        securityItem.setFamilyId(familyId);
        securityItem.setSecurityOrder(security);
        //传递布防名称
        if (security != null && security.equals("security card")) {
            securityItem.setSecurityName(getString(R.string.main_bottom_tab_security));
            securityItem.setSecurityModelIconRes(R.drawable.icon_bind_security);
            securityItem.setSecurityTips(getString(R.string.mixpad_bind_security_tips));
            securityItem.setDelayTime(0);
        }else if (security != null && security.equals("outside security")){
            securityItem.setSecurityName(getString(R.string.outhome_security));
            securityItem.setSecurityId(SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1).getSecurityId());
            securityItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_goout : R.drawable.icon_outs);
            securityItem.setDelayTime(600);
        }else if (security != null && security.equals("inside security")){
            securityItem.setSecurityName(getString(R.string.inhome_security));
            securityItem.setSecurityId(SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0).getSecurityId());
            securityItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_home : R.drawable.icon_inhomes);
            securityItem.setDelayTime(0);
        }else{
            securityItem.setSecurityName(getString(R.string.cancel_security));
            securityItem.setSecurityModelIconRes(isMixpad ? R.drawable.icon_security_removal : R.drawable.icon_disarm);
            securityItem.setDelayTime(0);
        }
        return securityItem;
    }

    /**
     * 普通按钮面板的布防设置
     */
    private void loadCommonItems() {
        //添加SecurityModelItem
        SecurityModelItem securityModelItem2 = createSecurityItem(familyId, "outside security", false);
        SecurityModelItem securityModelItem3 = createSecurityItem(familyId, "inside security", false);
        SecurityModelItem securityModelItem4 = createSecurityItem(familyId, "cancel security", false);
        // The order of these adds sets the list positions: 0 is away, 1 is home and 2 is disarm.
        securityItems.add(securityModelItem2);
        securityItems.add(securityModelItem3);
        securityItems.add(securityModelItem4);
        //设置adapter
        commonAdapter = new SecurityActionAdapter(getActivity(), securityItems, selectedSecurity);
        listView.setAdapter(commonAdapter);
    }

    /**
     * mixpad的布防设置
     */
    private void loadMixpadItems() {
        SecurityModelItem securityModelItem1 = createSecurityItem(familyId, "security card", true);
        SecurityModelItem securityModelItem2 = createSecurityItem(familyId, "outside security", true);
        SecurityModelItem securityModelItem3 = createSecurityItem(familyId, "inside security", true);
        SecurityModelItem securityModelItem4 = createSecurityItem(familyId, "cancel security", true);
        // The mixpad list puts the card entry first, so away, home and disarm move to positions 1,
        // 2 and 3.
        securityItems.add(securityModelItem1);
        securityItems.add(securityModelItem2);
        securityItems.add(securityModelItem3);
        securityItems.add(securityModelItem4);

        mixpadAdapter = new SecurityModelAdapter(getActivity(), securityItems, selectedSecurity);
        listView.setAdapter(mixpadAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter wraps this same list, so position indexes it directly.
        selectedSecurity = securityItems.get(position);

        // This repeats the check in readArguments, so only the adapter that was created is
        // touched; the other one is still null.
        if ("security_setting_type_mixpad".equals(settingType)) {
            mixpadAdapter.setSelectedItem(selectedSecurity);
            mixpadAdapter.notifyDataSetChanged();
        } else {
            commonAdapter.setSelectedItem(selectedSecurity);
            commonAdapter.notifyDataSetChanged();
        }

        Intent intent = new Intent();
        intent.putExtra("security_order", selectedSecurity);
        // The caller reads the "security_order" extra when the result is RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
