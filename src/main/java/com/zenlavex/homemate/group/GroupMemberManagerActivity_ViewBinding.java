package com.zenlavex.homemate.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

/**
 * Binds GroupMemberManagerActivity's views into its fields and routes two clicks to
 * onClick. unbind() may run once and clears all of it.
 */
public class GroupMemberManagerActivity_ViewBinding implements Unbinder {
  private GroupMemberManagerActivity target;

  /**
   * These two views are kept here so unbind() can detach their click listeners after the
   * target's fields are nulled.
   */
  private View selectRoomLayoutView;

  private View btnAddGroupMemberView;

  @UiThread
  public GroupMemberManagerActivity_ViewBinding(GroupMemberManagerActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberManagerActivity_ViewBinding(final GroupMemberManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'navigationBar'", NavigationBar.class);
    target.listCardView = Utils.findRequiredViewAsType(source, R.id.lv_cardview, "field 'listCardView'", CardView.class);
    target.addGroupNameLayout = Utils.findRequiredViewAsType(source, R.id.cl_add_group_name, "field 'addGroupNameLayout'", ConstraintLayout.class);
    target.groupNameText = Utils.findRequiredViewAsType(source, R.id.tv_add_group_name, "field 'groupNameText'", AppCompatTextView.class);
    target.inGroupText = Utils.findRequiredViewAsType(source, R.id.tv_in_group, "field 'inGroupText'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'saveButton'", TextView.class);
    // Throws if the id is absent from the layout. The description string is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.selectRoomLayout, "field 'roomItemView' and method 'onClick'");
    target.roomItemView = Utils.castView(view, R.id.selectRoomLayout, "field 'roomItemView'", CustomItemView.class);
    selectRoomLayoutView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both views share one handler, so onClick must tell them apart by v's id.
        target.onClick(v);
      }
    });
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.swipeListView, "field 'deviceListView'", SwipeMenuListView.class);
    target.groupNameRoomLayout = Utils.findRequiredViewAsType(source, R.id.ll_group_name_room, "field 'groupNameRoomLayout'", LinearLayout.class);
    // addMemberButton is private, so only its click is bound here; the footer's add text and line
    // are bound by the activity when it inflates the footer.
    view = Utils.findRequiredView(source, R.id.btn_add_group_member, "method 'onClick'");
    btnAddGroupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberManagerActivity target = this.target;
    // A second unbind() fails here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.listCardView = null;
    target.addGroupNameLayout = null;
    target.groupNameText = null;
    target.inGroupText = null;
    target.saveButton = null;
    target.roomItemView = null;
    target.deviceListView = null;
    target.groupNameRoomLayout = null;

    // Clearing listeners stops the views from keeping the activity reachable through the anonymous
    // click classes.
    selectRoomLayoutView.setOnClickListener(null);
    selectRoomLayoutView = null;
    btnAddGroupMemberView.setOnClickListener(null);
    btnAddGroupMemberView = null;
  }
}
