/*
 * Lists URL strings in a RecyclerView, one row per entry, labelling each row with the URL-decoded
 * last path segment and opening the full URL in StoreActivity when the row is tapped. The adapter
 * holds the caller's list by reference, so its count and bound data follow that list. Each row is
 * an item_instruction layout whose CustomItemView is looked up once in the view holder.
 */
package com.zenlavex.homemate.device.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class InstructionAdapter extends RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder> {
    private Context context;
    private List<String> urls;

    public InstructionAdapter(Context context, List<String> urls){
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(InstructionViewHolder holder, final int position) {
        String url = urls.get(position);
        if(null != url && url.contains("/")){
          // the last path segment is shown as the file name
          String fileName = url.substring(url.lastIndexOf("/") + 1);
            try {
                // URLDecoder turns %XX escapes and '+' into characters, so "User%20Guide.pdf"
                // becomes "User Guide.pdf". The checked exception must be caught, and if it is
                // thrown the label is left unset.
                String decodedName = URLDecoder.decode(fileName, "UTF-8");
                holder.customView.setLeftText(decodedName, false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The tap passes the raw, undecoded URL under "webURL", together with viewUrl=true and
        // show_delete=false.
        holder.customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreActivity.class);
                intent.putExtra("webURL", urls.get(position));
                intent.putExtra("viewUrl", true);
                intent.putExtra("show_delete", false);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public InstructionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_instruction, parent, false);
        return new InstructionViewHolder(view);
    }

    public class InstructionViewHolder extends RecyclerView.ViewHolder{
        public CustomItemView customView;
        public InstructionViewHolder(View itemView){
            super(itemView);
            customView = itemView.findViewById(R.id.customView);
        }
    }
}
