package visitor;

import com.zenlavex.homemate.group.mulittype.bean.DeviceGroupItem;
import com.zenlavex.homemate.group.mulittype.bean.GroupTypeItem;

/**
 * Gives each kind of group-list row its score (the adapter's view type).
 */
public interface ItemVisitor {

    int visit(GroupTypeItem item);

    int visit(DeviceGroupItem item);
}
