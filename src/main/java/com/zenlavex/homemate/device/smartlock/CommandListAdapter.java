/*
 * Drives a RecyclerView of rows, each with a text field and a save button whose caption is a
 * numbered command label. Captions are built in the constructor and rebuilt by setCommandCount,
 * which refreshes the whole list. A tap reads the row's current text and hands it to the listener
 * from setCommandListener, so that listener must be set before the first tap.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class CommandListAdapter extends RecyclerView.Adapter<CommandListAdapter.CommandViewHolder> {

    /**
     * Row captions, one per row; getItemCount is this list's size, so commandCount matters only
     * through the entries built from it.
     */
    private List<String> commands = new ArrayList<>();
    private int commandCount = 3; // 默认显示3个指令
    private OnCommandClickListener commandListener;

    public CommandListAdapter() {
        // 初始化默认指令
        for (int i = 0; i < commandCount; i++) {
            commands.add("设置指令" + (i + 1));
        }
    }

    @Override
    public int getItemCount() {
        return commands.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CommandViewHolder holder, int position) {
        String command = commands.get(position);
        holder.saveButton.setText(command);

        // 设置点击事件
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, not at bind time, so it carries whatever the user
                // has typed; a null Editable is sent as an empty string.
                String cmd = "";
                if (holder.commandInput.getText() != null) {
                    cmd = holder.commandInput.getText().toString();
                }
                commandListener.onCommandClick(cmd);
            }
        });
    }

    @NonNull
    @Override
    public CommandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_smartlock_test, parent, false);
        return new CommandViewHolder(view);
    }

    /**
     * 设置指令数量
     *
     * @param count 指令数量
     */
    public void setCommandCount(int count) {
        this.commandCount = count;
        // Clearing first makes the list exactly count entries long, and a count of 0 or less
        // leaves it empty; for a count of 5 the captions end in 1 through 5.
        commands.clear();
        for (int i = 0; i < commandCount; i++) {
            commands.add("设置指令" + (i + 1));
        }
        notifyDataSetChanged();
    }

    public void setCommandListener(OnCommandClickListener listener) {
        this.commandListener = listener;
    }

    public interface OnCommandClickListener {
        void onCommandClick(String s);
    }

    static class CommandViewHolder extends RecyclerView.ViewHolder {
        EditText commandInput;
        TextView saveButton;

        public CommandViewHolder(View itemView) {
            super(itemView);

            commandInput = itemView.findViewById(R.id.et_cmd);
            saveButton = itemView.findViewById(R.id.tv_save_cmd);
        }
    }
}
