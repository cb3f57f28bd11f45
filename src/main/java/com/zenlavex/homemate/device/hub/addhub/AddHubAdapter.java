/*
 * Shows the hubs of the add-hub screen as list rows and sends row actions back to the presenter.
 * getView fills each row from an AddHubBean. It sets the icon by hub kind, the name and the
 * formatted UID. It also picks the visibility of the spinner, add button, added tip and new-added
 * icon from the bean's state flags. The adapter is the one click listener for every row, so it
 * tags each clickable view with its bean and reads the bean back on click to refresh, add or open
 * the name editor. updateHubName renames a bean in place and redraws.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.view.custom.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class AddHubAdapter extends BaseAdapter implements View.OnClickListener, DrawableTextView.DrawableRightClickListener {
    /**
     * Receives the refresh, add and rename requests from row clicks; apart from the name in
     * updateHubName, the adapter never changes a bean itself.
     */
    private AddHubContract.AddHubPresenterContract hubPresenter;
    /**
     * Backing list, never null after the constructor or setHubs; the caller's list is stored by
     * reference, so renames in updateHubName change the caller's beans too.
     */
    private List<AddHubBean> hubs;

    public AddHubAdapter(AddHubContract.AddHubPresenterContract hubPresenterContract, List<AddHubBean> hubs) {
        // A null list becomes an empty one so getCount, getItem and getView never meet null.
        if (hubs == null) {
            hubs = new ArrayList<>();
        }
        this.hubPresenter = hubPresenterContract;
        this.hubs = hubs;
    }

    public void setHubs(List<AddHubBean> hubs) {
        if (hubs == null) {
            hubs = new ArrayList<>();
        }
        this.hubs = hubs;
        // Redraws every visible row from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hubs.size();
    }

    @Override
    public Object getItem(int position) {
        return hubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setHubs reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddHubViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in a holder in the row's tag.
        // Recycled rows reuse that holder, so each bind below must set every property it touches,
        // or the row keeps the previous hub's look.
        if (convertView == null) {
            viewHolder = new AddHubViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_add_hub, null);
            viewHolder.setHubIcon((ImageView) convertView.findViewById(R.id.iv_hub_icon));
            viewHolder.setHubName((DrawableTextView) convertView.findViewById(R.id.tv_hub_name));
            viewHolder.setHubNameLayout((RelativeLayout) convertView.findViewById(R.id.ll_hubName));
            viewHolder.setAddedTipLayout((LinearLayout) convertView.findViewById(R.id.ll_added_tip));
            viewHolder.setHubUid((TextView) convertView.findViewById(R.id.tv_hub_uid));
            viewHolder.setAddButton((TextView) convertView.findViewById(R.id.tv_add));
            viewHolder.setProgress((ProgressBar) convertView.findViewById(R.id.pb_progress));
            viewHolder.setNewAddedIcon((ImageView) convertView.findViewById(R.id.iv_new_added_icon));
            viewHolder.setAddedTip((TextView) convertView.findViewById(R.id.tv_added_tip));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddHubViewHolder) convertView.getTag();
        }
        final AddHubBean addHubBean = hubs.get(position);
        MyLogger.kLog().d(addHubBean);
        // Only a bean flagged with the "already added" tip shows this layout; the factory and the
        // presenter set the flag on the first bound hub only.
        viewHolder.getAddedTipLayout().setVisibility(addHubBean.isShowAlreadyAddTip() ? View.VISIBLE : View.GONE);
        // The mini-hub check comes before the alarm-host check, so a bean that answers true to
        // both gets the mini icon.
        if (addHubBean.isMinHub()){
            viewHolder.getHubIcon().setImageResource(R.drawable.device_120_mini_host);
        } else if (addHubBean.isAlarmHost()){
            viewHolder.getHubIcon().setImageResource(R.drawable.device_120_alarm_host);
        } else {
            viewHolder.getHubIcon().setImageResource(R.drawable.device_120_host);
        }
        viewHolder.getHubName().setText(addHubBean.getHubName());
        viewHolder.getHubUid().setText(DeviceDescUtils.formatUid(addHubBean.getUid()));
        // The state checks run in this order and the first match wins. Each branch sets the
        // spinner, add button, added tip and new-added icon together. An unknown state and a new
        // hub show only the add button, and adding or checking shows only the spinner. Each of the
        // two "added elsewhere" cases shows the tip with its own text, and a hub newly added by
        // this user shows only the new-added icon.
        if (addHubBean.isUnknowState()) {
            setViewStates(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (addHubBean.isAddingHub() || addHubBean.isCheckingState()) {
            setViewStates(viewHolder, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else if (addHubBean.isNewHub()) {
            setViewStates(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (addHubBean.isAddedByOtherUser()) {
            setViewStates(viewHolder, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            viewHolder.getAddedTip().setText(R.string.add_hub_added_by_other_account);
        } else if (addHubBean.isNewAddedByCurrentUser()) {
            setViewStates(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else if (addHubBean.isAddedByCurrentUser()){
            setViewStates(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else if (addHubBean.isAddedByOtherFamily()) {
            setViewStates(viewHolder, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            viewHolder.getAddedTip().setText(R.string.add_hub_added_by_other_family);
        } else if (addHubBean.isIniting()) {
            setViewStates(viewHolder, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else {
            MyLogger.kLog().e("Hub state is not set.addHubBean:" + addHubBean);
            setViewStates(viewHolder, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }
        // For an unknown state the same button reads "refresh", and onClick uses the same check to
        // call refresh instead of add.
        if (addHubBean.isUnknowState()) {
            viewHolder.getAddButton().setText(R.string.refresh);
        } else {
            viewHolder.getAddButton().setText(R.string.add);
        }

        // Only hubs owned by the current user get the edit drawable on the right of the name; all
        // others clear it, so a recycled row loses it.
        if (addHubBean.isNewAddedByCurrentUser() || addHubBean.isAddedByCurrentUser()) {
            viewHolder.getHubName().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.secen_list_edit, 0);
        } else {
            viewHolder.getHubName().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // One listener serves all rows, so the bean is stored as a tag on the clickable views and
        // read back in onClick and onDrawableRightClickListener; the tags are set on every bind so
        // a recycled row never acts on its old hub.
        viewHolder.getAddButton().setOnClickListener(this);
        viewHolder.getHubName().setDrawableRightClick(this);
        viewHolder.getHubName().setTag(R.id.tag_addHubBean, addHubBean);
        viewHolder.getAddButton().setTag(R.id.tag_addHubBean, addHubBean);
        viewHolder.getHubNameLayout().setTag(R.id.tag_addHubBean, addHubBean);
        return convertView;
    }

    /**
     * Applies the given View visibility constants to the spinner, add button, added tip text and
     * new-added icon of one row.
     */
    private void setViewStates(AddHubViewHolder viewHolder, int progress, int addButton, int hubNameLayout,
                               int addedTipLayout, int newAddedIcon) {
        viewHolder.getProgress().setVisibility(progress);
        viewHolder.getAddButton().setVisibility(addButton);
        viewHolder.getAddedTip().setVisibility(addedTipLayout);
        viewHolder.getNewAddedIcon().setVisibility(newAddedIcon);
    }

    @Override
    public void onClick(View v) {
        // The bean comes from the tag set in getView. Only the add button is handled here. An
        // unknown state asks for a fresh bind status, and any other state binds the hub into the
        // room held in NewDeviceAddActivity.roomId.
        AddHubBean addHubBean = (AddHubBean) v.getTag(R.id.tag_addHubBean);
        switch (v.getId()) {
            case R.id.tv_add:
                if (addHubBean.isUnknowState()) {
                    hubPresenter.refreshHub(addHubBean);
                } else {
                    hubPresenter.addHub(addHubBean, NewDeviceAddActivity.roomId, addHubBean.isMinHub());
                }
                break;
        }
    }

    @Override
    public void onDrawableRightClickListener(View view) {
        // Fired by the name's right drawable, which getView shows only for the current user's
        // hubs; the presenter checks ownership again before opening the editor.
        AddHubBean addHubBean = (AddHubBean) view.getTag(R.id.tag_addHubBean);
        hubPresenter.openHubNameEditor(addHubBean);
    }

    /**
     * 更新列表中已设置名称的hub名称.
     *
     * @param uid      需要更新的hub uid
     * @param hubName 新名称
     */
    public void updateHubName(String uid, String hubName) {
        // Does nothing for an empty list, an empty uid or a null name; an empty name is still
        // applied. Only the first bean whose uid matches is renamed, then the list redraws once.
        if (CollectionUtils.isNotEmptyCollection(hubs) && !TextUtils.isEmpty(uid) && hubName != null) {
            for (AddHubBean addHubBean : hubs) {
                if (uid.equals(addHubBean.getUid())) {
                    addHubBean.setHubName(hubName);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Holds one row's child views so getView can skip findViewById on recycled rows.
     */
    class AddHubViewHolder {
        public ImageView getHubIcon() {
            return hubIcon;
        }

        public void setNewAddedIcon(ImageView newAddedIcon) {
            this.newAddedIcon = newAddedIcon;
        }

        public ImageView getNewAddedIcon() {
            return newAddedIcon;
        }

        public LinearLayout getAddedTipLayout() {
            return addedTipLayout;
        }

        public RelativeLayout getHubNameLayout() {
            return hubNameLayout;
        }

        public ProgressBar getProgress() {
            return progress;
        }

        public TextView getAddButton() {
            return addButton;
        }

        public TextView getAddedTip() {
            return addedTip;
        }

        public void setAddedTip(TextView addedTip) {
            this.addedTip = addedTip;
        }

        public DrawableTextView getHubName() {
            return hubName;
        }

        public TextView getHubUid() {
            return hubUid;
        }

        public void setHubIcon(ImageView hubIcon) {
            this.hubIcon = hubIcon;
        }

        public void setHubName(DrawableTextView hubName) {
            this.hubName = hubName;
        }

        public void setHubNameLayout(RelativeLayout hubNameLayout) {
            this.hubNameLayout = hubNameLayout;
        }

        public void setHubUid(TextView hubUid) {
            this.hubUid = hubUid;
        }

        public void setAddButton(TextView addButton) {
            this.addButton = addButton;
        }

        public void setProgress(ProgressBar progress) {
            this.progress = progress;
        }

        public void setAddedTipLayout(LinearLayout addedTipLayout) {
            this.addedTipLayout = addedTipLayout;
        }

        private ImageView hubIcon;
        private DrawableTextView hubName;
        private RelativeLayout hubNameLayout;
        private TextView hubUid;
        private TextView addButton;
        private ProgressBar progress;
        private LinearLayout addedTipLayout;
        private TextView addedTip;
        private ImageView newAddedIcon;


    }
}
