/*
 * Wires the two views of GroupMemberTypeViewHolder from an inflated item view by resource id, and
 * sets them back to null in unbind.
 */
package com.zenlavex.homemate.group.mulittype.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class GroupMemberTypeAdapter$GroupMemberTypeViewHolder_ViewBinding implements Unbinder {
  private GroupMemberTypeAdapter.GroupMemberTypeViewHolder target;

  @UiThread
  public GroupMemberTypeAdapter$GroupMemberTypeViewHolder_ViewBinding(GroupMemberTypeAdapter.GroupMemberTypeViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.ll_add_group_member = Utils.findRequiredViewAsType(source, R.id.ll_add_group_member, "field 'll_add_group_member'", LinearLayout.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberTypeAdapter.GroupMemberTypeViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_add_group_member = null;
    target.tv_group_name = null;
  }
}
