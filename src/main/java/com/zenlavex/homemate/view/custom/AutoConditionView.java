/*
 * Builds one condition row by inflating view_auto_condition into itself and exposing setters for
 * its icon, type, room, time, week and member texts. Callers pick one click target: the whole row
 * through setClickListener, or the condition part or the add-user part through two narrower
 * setters that turn the root's clicks off. The view that receives the listener is also tagged with
 * the current LinkageCondition and condition type, so a listener can read them from the clicked
 * view. setLinkageCondition and setConditionType must therefore be called before the listener
 * setter.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.LinkageCondition;

public class AutoConditionView extends RelativeLayout {

    private LinearLayout ll_auto_condition_root;
    private ImageView img_scene_linkage_icon;
    private LinearLayout rl_condition;
    private TextView tv_condition_type;
    private TextView tv_device_floor_room;
    private TextView tv_time;
    private TextView tv_week;
    private LineView lv_line;
    private LinearLayout rl_addUser;
    private TextView tv_custom_memeber;
    private ImageView iv_arrow_right;

    /**
     * Copied onto the clicked view as a tag when a listener is set, not when this field changes.
     */
    private LinkageCondition linkageCondition;
    /**
     * Stays 0 until setConditionType is called, and is tagged even then.
     */
    private int conditionType;

    public AutoConditionView(Context context) {
        super(context);
        init(context);
    }

    public AutoConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_auto_condition, this, true);
        findViews();
    }

    private void findViews() {
        ll_auto_condition_root = findViewById(com.zenlavex.homemate.R.id.ll_auto_condition_root);
        img_scene_linkage_icon = findViewById(com.zenlavex.homemate.R.id.img_scene_linkage_icon);
        rl_condition = findViewById(com.zenlavex.homemate.R.id.rl_condition);
        tv_condition_type = findViewById(com.zenlavex.homemate.R.id.tv_condition_type);
        tv_device_floor_room = findViewById(com.zenlavex.homemate.R.id.tv_device_floor_room);
        tv_time = findViewById(com.zenlavex.homemate.R.id.tv_time);
        tv_week = findViewById(com.zenlavex.homemate.R.id.tv_week);
        lv_line = findViewById(com.zenlavex.homemate.R.id.lv_line);
        rl_addUser = findViewById(com.zenlavex.homemate.R.id.rl_addUser);
        tv_custom_memeber = findViewById(com.zenlavex.homemate.R.id.tv_custom_memeber);
        iv_arrow_right = findViewById(com.zenlavex.homemate.R.id.iv_arrow_right);

        // The whole row starts with the selector background; showAddUserLayout moves it to the
        // condition part.
        setBackgroundResource(R.drawable.common_item_selector);
    }

    public void hideRoomView() {
        // GONE removes the room text from layout, so the other texts close the space.
        tv_device_floor_room.setVisibility(GONE);
    }

    public void setRoomText(String room){
        tv_device_floor_room.setText(room);
    }

    public void setConditionTypeText(String type) {
        tv_condition_type.setText(type);
    }
    public void setConditionTypeText(int resourceId) {
        tv_condition_type.setText(resourceId);
    }

    public void setConditionImage(Drawable drawable) {
        img_scene_linkage_icon.setImageDrawable(drawable);
    }

    public void setTimeText(String time) {
        // The time row is made visible whenever text is set; nothing here hides it again.
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText(time);
    }

    public void setWeekText(String week) {
        tv_week.setVisibility(View.VISIBLE);
        tv_week.setText(week);
    }

    public void showAddUserLayout() {
        // Clears the selector from the outer view and puts it on rl_condition, so only the
        // condition part shows a pressed state. The outer view gets a plain colour behind the
        // divider and add-user row.
        setBackgroundDrawable(null);
        rl_condition.setBackgroundResource(R.drawable.common_item_selector);
        setBackgroundResource(R.color.common_view_item_normal_color);
        lv_line.setVisibility(View.VISIBLE);
        rl_addUser.setVisibility(View.VISIBLE);
    }

    public void setToAllMember() {
        tv_custom_memeber.setText(getResources().getString(R.string.intelligent_scene_all_users));
    }

    public void setToCustomMember(String members) {
        tv_custom_memeber.setText(members);
    }

    public void hideRightArrow() {
        iv_arrow_right.setVisibility(GONE);
    }

    public void setClickListener(OnClickListener listener) {

        // Resolves to the private setTag(View) below rather than View.setTag(Object), because a
        // LinearLayout argument matches the View parameter more specifically.
        setTag(ll_auto_condition_root);
        ll_auto_condition_root.setClickable(true);
        ll_auto_condition_root.setOnClickListener(listener);
    }

    /**
     * Set a click listener for the add-user layout of this condition.
     *
     * @param listener Listener
     */
    public void setAddUserClickListener(OnClickListener listener) {
        // The root stops taking clicks so taps reach rl_addUser; any listener set earlier through
        // setClickListener is dropped.
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        setTag(rl_addUser);
        rl_addUser.setOnClickListener(listener);
    }

    /**
     * Set a click listener for the layout of this condition.
     *
     * @param listener {@link OnClickListener}
     */
    public void setConditionClickListener(OnClickListener listener) {
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        // Tags rl_condition, the view that will receive clicks, with the current condition data.
        setTag(rl_condition);
        rl_condition.setOnClickListener(listener);
    }

    /**
     * Writes both values under keyed ids on the given view. When linkageCondition is null, a
     * condition tag already on that view stays as it was.
     */
    private void setTag(View view) {
        if (linkageCondition != null) {
            view.setTag(R.id.auto_condition_view_condition_tag, linkageCondition);
        }
        view.setTag(R.id.auto_condition_view_condition_type_tag, conditionType);
    }

    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }

    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getConditionType() {
        return conditionType;
    }

    public LinearLayout getConditionLayout() {
        // Same view that setConditionClickListener attaches to and showAddUserLayout gives the
        // selector.
        return rl_condition;
    }

    public TextView getSubTitleTextView() {
        // Same text view that hideRoomView and setRoomText act on.
        return tv_device_floor_room;
    }

    public void setCanClickable(boolean isClickable) {
        // Only toggles the root's clickable flag; a listener set through setClickListener stays
        // attached.
        ll_auto_condition_root.setClickable(isClickable);
    }
}
