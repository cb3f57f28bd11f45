/*
 * Shows a bottom popup with a single-column picker and reports the chosen entry through
 * ITimeListener. The five-argument showView stores the context and type. For DOOR_TYPE it swaps
 * the incoming bind ids for display names before building the view, and keeps the original ids in
 * extraList. The two-argument showView inflates the layout, loads the list into the picker, and
 * wires the confirm, cancel and backdrop views to onClick. Picker changes update mTempText through
 * onSelect, and confirm sends either that text or, in door mode, the id at the picker's index.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.PickerView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;

import java.util.ArrayList;
import java.util.List;

public class SinglePopup extends CommonPopup implements View.OnClickListener, PickerView.onSelectListener {

    /**
     * In door mode this holds the raw bind ids, in the same order as the names shown in the
     * picker, so a picker index maps back to an id.
     */
    private List<String> extraList = new ArrayList<>();
    private static final String TAG = "SinglePopup";
    public static final int DOOR_TYPE = 1;
    /**
     * Only DOOR_TYPE changes how the list is mapped and what confirm sends; any other value shows
     * and returns the list as given.
     */
    private int type;
    /**
     * The last selected text: showView seeds it with the first entry, and onSelect and
     * setSelectText update it.
     */
    private String mTempText;
    private TextView titleView;
    private ITimeListener iTimeListener;
    private PickerView pickViewTemp;
    private Context context;
    private View wheel_ll;
    private Device device;

    public interface ITimeListener {
        void onCancle();

        void onTempSelect(String text);
    }


    public SinglePopup(Context context, ITimeListener iTimeListener) {
        this.mCommonPopupContext = context;
        this.iTimeListener = iTimeListener;
    }

    /**
     * Builds one display name per bind id, in the same order. A bind with no name gets a
     * placeholder made from two strings and its authorized id. An id that DoorUserBindDao cannot
     * find gets the no_admin string, which uses the context stored by showView. Returns null when
     * CollectionUtil reports the list empty.
     */
    private List<String> getDoorNameList(List<String> list) {
        extraList = list;
        if (!CollectionUtil.isEmptyCollection(list)) {
            List<String> doorUserBinds = new ArrayList<>();
            for (String doorUserBindId : list) {
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByBindId(doorUserBindId);
                if (doorUserBind != null) {
                    String doorUserBindName = doorUserBind.getName();
                    if (TextUtils.isEmpty(doorUserBindName)) {
                        Context appContext = ViHomeProApp.getAppContext();
                        doorUserBindName = appContext.getString(R.string.linkage_action_no) + "(" + appContext.getString(R.string.lock_number) + doorUserBind.getAuthorizedId() + ")";
                    }
                    doorUserBinds.add(doorUserBindName);
                } else {
                    doorUserBinds.add(context.getString(R.string.no_admin));
                }
            }
            return doorUserBinds;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Confirm and cancel both play the exit animation on the wheel container and dismiss after
        // a delay, while tapping the backdrop v1 only dismisses, with no listener call.
        if (id == R.id.confirm_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            dismissPopupDelay();
            if (iTimeListener != null) {
                // The size check means an out-of-range index leaves mTempText as the shown name
                // instead of throwing; with three ids and index 1, the second id is sent.
                if (type == DOOR_TYPE) {
                    int index = pickViewTemp.getmCurrentSelected();
                    if (extraList != null && extraList.size() > index) {
                        mTempText = extraList.get(index);
                    }
                }
                iTimeListener.onTempSelect(mTempText);
            }
        } else if (id == R.id.cancel_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            dismissPopupDelay();
            if (iTimeListener != null) {
                iTimeListener.onCancle();
            }
        } else if (id == R.id.v1) {
            dismissPopupDelay();
        }
    }

    /**
     * After a fling, this snaps the gallery to the item it stopped on.
     */
    public void onEndFling(TosGallery galleryView) {
        galleryView.setSelection(galleryView.getSelectedItemPosition());
    }

    @Override
    public void onSelect(String text) {
        mTempText = text;
    }

    /**
     * pickViewTemp exists only after showView has run, so call this afterwards.
     */
    public void setSelectText(String text) {
        mTempText = text;
        pickViewTemp.setSelected(text);
    }

    public void showView(Context context, String title, List<String> list, Device device, int type) {
        this.type = type;
        this.context = context;
        this.device = device;
        // Door mode shows names while extraList keeps the ids for confirm.
        if (type == DOOR_TYPE) {
            list = getDoorNameList(list);
        }
        showView(title, list);
    }

    public void showView(String title, List<String> list) {
        View view = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_single,
                null);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        pickViewTemp = (PickerView) view.findViewById(R.id.pickViewTemp);
        pickViewTemp.setData(list, 3);
        pickViewTemp.setOnSelectListener(this);
        // The picker starts on the first entry, so confirming without scrolling sends list.get(0),
        // or its id in door mode.
        pickViewTemp.setSelected(0);
        mTempText = list.get(0);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancle = (TextView) view.findViewById(R.id.cancel_tv);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // When the app font color is set, both buttons use it, and Color.parseColor needs a valid
        // color string.
        String txtColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(txtColor)) {
            cancle.setTextColor(Color.parseColor(txtColor));
            confirm.setTextColor(Color.parseColor(txtColor));
        }
        View v1 = view.findViewById(R.id.v1);
        v1.setOnClickListener(this);
        show(mCommonPopupContext, view, true);
    }
}
