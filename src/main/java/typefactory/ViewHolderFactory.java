package typefactory;

import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.group.mulittype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.mulittype.bean.DeviceGroupItem;
import com.zenlavex.homemate.group.mulittype.bean.GroupTypeItem;
import com.zenlavex.homemate.group.mulittype.viewholder.BaseGroupViewHolder;
import com.zenlavex.homemate.group.mulittype.viewholder.DeviceGroupViewHolder;
import com.zenlavex.homemate.group.mulittype.viewholder.GroupTypeViewHolder;

import visitor.ItemVisitor;

/**
 * The group list's view types: each row kind scores as its layout id, and the same id picks the
 * holder built over the inflated row.
 */
public class ViewHolderFactory implements ItemVisitor {
    private static final int TYPE_GROUP_TYPE = R.layout.item_group_type;
    private static final int TYPE_DEVICE_GROUP = R.layout.item_device_group;

    @Override
    public int visit(GroupTypeItem item) {
        return TYPE_GROUP_TYPE;
    }

    @Override
    public int visit(DeviceGroupItem item) {
        return TYPE_DEVICE_GROUP;
    }

    /**
     * Only device group rows take clicks; the type header rows are plain titles.
     */
    public BaseGroupViewHolder createViewHolder(int viewType, View itemView,
                                                MultiTypeAdapter.OnItemClickListener listener) {
        if (viewType == TYPE_DEVICE_GROUP) {
            return new DeviceGroupViewHolder(itemView, listener);
        }
        if (viewType == TYPE_GROUP_TYPE) {
            return new GroupTypeViewHolder(itemView);
        }
        throw new IllegalArgumentException("unknown view type " + viewType);
    }
}
