/*
 * Shows a scrollable action sheet of the regions whose code appears in a given list, and passes
 * the tapped region to onRegionSelected. show filters the full list from RegionCodeLoader, sorts
 * it and turns each entry into a DialogItem. It replaces any dialog still open and maps the tapped
 * position back into the same filtered list. onRegionSelected does nothing here, so a caller acts
 * on the choice only by overriding it.
 */
package com.zenlavex.homemate.user.password;

import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.DialogItem;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.RegionCodeLoader;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class RegionPicker {
    private ActionSheetDialog dialog;
    private BaseActivity activity;

    public RegionPicker(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The label is the sort letter when CommonUtil2.isChinese() is true, otherwise the country
     * name; the value shown is "+" followed by getChinesePinYin, the same field filterRegions
     * matches against.
     */
    private DialogItem toDialogItem(RegionCodeBean regionCodeBean) {
        if (CommonUtil2.isChinese()) {
            String letters = regionCodeBean.getSortLetter();
            return new DialogItem(letters, "+" + regionCodeBean.getChinesePinYin());
        } else {
            String country = regionCodeBean.getCountry();
            return new DialogItem(country, "+" + regionCodeBean.getChinesePinYin());
        }
    }

    /**
     * Items keep the input order, so dialog position i always refers to regionCodes.get(i).
     */
    private ArrayList<DialogItem> toDialogItems(List<RegionCodeBean> regionCodes) {
        ArrayList<DialogItem> dialogItems = new ArrayList<>();
        for (RegionCodeBean regionCodeBean : regionCodes) {
            dialogItems.add(toDialogItem(regionCodeBean));
        }
        return dialogItems;
    }

    public void onRegionSelected(RegionCodeBean region) {

    }

    /**
     * Each loaded region is compared with every wanted code; the break adds a region at most once
     * even when its code is repeated in countryCodes, and an empty countryCodes list gives an
     * empty sheet.
     */
    private List<RegionCodeBean> filterRegions(List<String> countryCodes) {
        List<RegionCodeBean> filteredRegionCodes = new ArrayList<>();
        List<RegionCodeBean> allRegionCodes = RegionCodeLoader.loadRegionCodes(activity.getApplicationContext());
        for (RegionCodeBean region : allRegionCodes) {
            String countryCode = region.getChinesePinYin();
            for (String string : countryCodes) {
                if (countryCode.equals(string)) {
                    filteredRegionCodes.add(region);
                    break;
                }
            }
        }
        // Sorting happens before the items are built, which keeps the position mapping in show
        // valid.
        RegionCodeLoader.sortRegionCodes(activity.getApplicationContext(), filteredRegionCodes);
        return filteredRegionCodes;
    }

    public void show(List<String> countryCodes) {
        final List<RegionCodeBean> regionCodes = filterRegions(countryCodes);
        ArrayList<DialogItem> dialogItems = toDialogItems(regionCodes);
        // Any dialog still showing is dismissed before the field is replaced, so only one sheet
        // stays on screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new ActionSheetDialog(activity, dialogItems, null);
        dialog.setTitleText(activity.getResources().getString(R.string.select_country_region));
        dialog.setShowCancel(false);
        dialog.setShowTitle(true);
        dialog.setShowSelected(false);
        dialog.setShowSubTitle(false);
        dialog.setShowItemValue(true);
        dialog.setScrollable(true);
        dialog.setOnOperItemClickListener(new OnOperItemClickListener() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                dialog.dismiss();
                // position indexes the filtered, sorted list captured when the sheet was built.
                RegionCodeBean regionCodeBean = regionCodes.get(position);
                MyLogger.kLog().v("Select " + regionCodeBean);
                onRegionSelected(regionCodeBean);
            }
        });
        dialog.setItemGravity(1);
        dialog.show();
    }
}
