/*
 * Feeds a list or grid of function entries, showing each entry's icon and name. getView reuses a
 * recycled row through a holder stored in the row's tag. updateFunctions replaces the list and
 * redraws, while setFunctions only replaces it.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfigAdapter extends BaseAdapter {

    private List<FunctionConfigBean> functionConfigs;
    private Context context;

    public FunctionConfigAdapter(Context context, List<FunctionConfigBean> functions) {
        this.context = context;
        setFunctions(functions);

    }

    public void updateFunctions(List<FunctionConfigBean> functions){
        setFunctions(functions);
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public void setFunctions(List<FunctionConfigBean> functions){
        if (functions==null){
            functionConfigs=new ArrayList<>();
        }else {
            this.functionConfigs = functions;
        }
    }

    @Override
    public int getCount() {
        return functionConfigs.size();
    }

    @Override
    public Object getItem(int i) {
        return functionConfigs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the entry's function type as its id, so an entry keeps the same id wherever it sits
        // in the list.
        return functionConfigs.get(i).getFunctionType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FunctionConfigViewHolder functionConfigViewHolder;
        // A new row is inflated once and its holder saved in the tag; a recycled row reads the
        // holder back and skips the findViewById lookups.
        if (view == null) {
            functionConfigViewHolder = new FunctionConfigViewHolder();
            // Inflated with a null parent, so the row gets no layout params from the list.
            view = View.inflate(context, R.layout.function_config_item, null);
            functionConfigViewHolder.icon = view.findViewById(R.id.iv_function_icon);
            functionConfigViewHolder.name = view.findViewById(R.id.tv_function_name);
            view.setTag(functionConfigViewHolder);
        } else {
            functionConfigViewHolder = (FunctionConfigViewHolder) view.getTag();
        }
        FunctionConfigBean functionConfig = functionConfigs.get(i);
        functionConfigViewHolder.icon.setImageResource(functionConfig.getFunctionIconResId());
        functionConfigViewHolder.name.setText(functionConfig.getFunctionConfigNameResId());
        return view;
    }

    class FunctionConfigViewHolder {
        ImageView icon;
        TextView name;
    }
}
