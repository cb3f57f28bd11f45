/*
 * Shows a GroupTypeItem's name in a single text view as a header row.
 */
package com.zenlavex.homemate.group.mulittype.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.group.mulittype.bean.GroupTypeItem;

public class GroupTypeViewHolder extends BaseGroupViewHolder {
    TextView typeNameView;
    public GroupTypeViewHolder(View itemView) {
        super(itemView);
        typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
    }


    @Override
    public void bind(Object data) {
        // The raw base type makes data an Object; it must be a GroupTypeItem or the cast throws.
        typeNameView.setText(((GroupTypeItem) data).getTypeName());
    }
}
