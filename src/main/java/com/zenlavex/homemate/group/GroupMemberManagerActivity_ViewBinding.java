package com.zenlavex.homemate.group;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

/**
 * Binds GroupMemberManagerActivity's views into its fields and routes three clicks to
 * onViewClicked. unbind() may run once and clears all of it.
 */
public class GroupMemberManagerActivity_ViewBinding implements Unbinder {
  private GroupMemberManagerActivity target;

  /**
   * These three views are kept here so unbind() can detach their click listeners after the
   * target's fields are nulled.
   */
  private View selectRoomLayoutView;

  private View tvAddGroupMemberView;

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
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditTextWithCompound.class);
    // Throws if the id is absent from the layout. The description string is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.selectRoomLayout, "field 'selectRoomLayout' and method 'onViewClicked'");
    target.selectRoomLayout = Utils.castView(view, R.id.selectRoomLayout, "field 'selectRoomLayout'", CustomItemView.class);
    selectRoomLayoutView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three views share one handler, so onViewClicked must tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.swipeListView = Utils.findRequiredViewAsType(source, R.id.swipeListView, "field 'swipeListView'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_group_member, "field 'tvAddGroupMember' and method 'onViewClicked'");
    target.tvAddGroupMember = Utils.castView(view, R.id.tv_add_group_member, "field 'tvAddGroupMember'", TextView.class);
    tvAddGroupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llGroupNameRoom = Utils.findRequiredViewAsType(source, R.id.ll_group_name_room, "field 'llGroupNameRoom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_group_member, "field 'btnAddGroupMember' and method 'onViewClicked'");
    target.btnAddGroupMember = Utils.castView(view, R.id.btn_add_group_member, "field 'btnAddGroupMember'", Button.class);
    btnAddGroupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvLineview = Utils.findRequiredView(source, R.id.lv_lineview, "field 'lvLineview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberManagerActivity target = this.target;
    // A second unbind() fails here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.etGroupName = null;
    target.selectRoomLayout = null;
    target.swipeListView = null;
    target.tvAddGroupMember = null;
    target.llGroupNameRoom = null;
    target.btnAddGroupMember = null;
    target.lvLineview = null;

    // Clearing listeners stops the views from keeping the activity reachable through the anonymous
    // click classes.
    selectRoomLayoutView.setOnClickListener(null);
    selectRoomLayoutView = null;
    tvAddGroupMemberView.setOnClickListener(null);
    tvAddGroupMemberView = null;
    btnAddGroupMemberView.setOnClickListener(null);
    btnAddGroupMemberView = null;
  }
}
