/*
 * Shows a wheel picker with one entry per model, labelled with 1-based numbers, and reports the
 * chosen 0-based index on confirm. showPopup must run first: it inflates the layout, creates the
 * wheel and preselects a position, and both the fling listener and onClick rely on the fields it
 * sets. Each fling end copies the selected item's id into selectedValue. Tapping confirm passes
 * that value to onConfirmed and closes the popup, while cancel or the v1 view close it without
 * calling onConfirmed.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.util.ArrayList;
import java.util.List;

public class ModelSelectPopup extends CommonPopup implements View.OnClickListener {
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Starts at 0, is set to the preselected position in showPopup, and changes when a fling ends.
     */
    private int selectedValue;
    private WheelView wheelView;
    private WheelBoAdapter adapter;
    /**
     * Only the size of this list is used; its Integer values never reach the wheel.
     */
    private List<Integer> models;
    private Context context;

    public ModelSelectPopup(Context mContext, List<Integer> models) {
        this.context = mContext;
        this.models = models;
    }

    /**
     * Each item's id is its 0-based index and its label formats model_index with the 1-based
     * number, so three models give ids "0", "1" and "2" with labels built from 1, 2 and 3. A null
     * or empty list yields no items.
     */
    private List<WheelBo> buildWheelItems(List<Integer> models) {
        List<WheelBo> wheelBos = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(models)) {
            for (int i = 0, size = models.size(); i < size; i++) {
                WheelBo wheelBo = new WheelBo();
                wheelBo.setId(String.valueOf(i));
                wheelBo.setName(String.format(ViHomeProApp.getAppContext().getString(R.string.model_index), String.valueOf(i + 1)));
                wheelBos.add(wheelBo);
            }
        }
        return wheelBos;
    }

    private TosGallery.OnEndFlingListener endFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery pTosGallery) {
            WheelBo wheelBo = (WheelBo) pTosGallery.getSelectedItem();
            if (null != wheelBo) {
                String id = wheelBo.getId();
                // Parsing the id recovers the index, because buildWheelItems stored each index as
                // its id string.
                selectedValue = Integer.valueOf(id);
            }
            // Runs even when no item is selected, keeping the wheel on the gallery's current
            // position.
            wheelView.setSelection(pTosGallery.getSelectedItemPosition());
        }
    };

    public void showPopup(int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_change_codebase, null);
        cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        confirmView = (TextView) view.findViewById(R.id.confirm_tv);
        String fontColor= AppSettingUtil.getFontColor();
        // The buttons keep their layout color unless a font color is configured; a value
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (!TextUtils.isEmpty(fontColor)) {
            cancelView.setTextColor(Color.parseColor(fontColor));
            confirmView.setTextColor(Color.parseColor(fontColor));
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        View v1=view.findViewById(R.id.v1);
        v1.setOnClickListener(this);
        wheelView = (WheelView) view.findViewById(R.id.wv_select_model);
        adapter=new WheelBoAdapter(context,buildWheelItems(models));
        wheelView.setAdapter(adapter);
        wheelView.setScrollCycle(false);
        wheelView.setOnEndFlingListener(endFlingListener);
        // pos is taken as a valid index, and selectedValue is set to match so that confirming
        // without any fling reports pos.
        wheelView.setSelection(pos);
        selectedValue = pos;
        show(context, view, true);
    }

    /**
     * Receives selectedValue from onClick just before the popup is dismissed.
     */
    public void onConfirmed(int id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
            case R.id.v1:
                this.dismiss();
                break;
            case R.id.confirm_tv:
                onConfirmed(selectedValue);
                this.dismiss();
                break;

        }
    }
}
