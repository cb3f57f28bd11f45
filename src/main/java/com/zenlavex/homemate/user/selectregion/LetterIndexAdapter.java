/*
 * Shows a vertical index of letter strings and keeps at most one of them highlighted through the
 * item view's selected state. A tap moves the highlight to the tapped row and passes its letter to
 * the listener. selectLetter moves the highlight from a letter value, and search mode clears it.
 */
package com.zenlavex.homemate.user.selectregion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.List;

/**
 * 字母索引列表适配器
 */
public class LetterIndexAdapter extends RecyclerView.Adapter<LetterIndexAdapter.LetterViewHolder> {

    private static final String TAG = "a";
    /**
     * Index of the highlighted row; it starts at 0, so the first letter is highlighted before any
     * interaction.
     */
    private int selectedPosition = 0;

    private List<String> letters;
    private Context context;
    private boolean inSearchMode;
    private OnLetterClickListener listener;

    public LetterIndexAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (letters == null) {
            return 0;
        }
        return letters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LetterViewHolder holder, int position) {
        String letter = letters.get(position);
        holder.letterView.setText(letter);
        // In search mode no row is highlighted, whatever selectedPosition holds.
        if (inSearchMode) {
            holder.itemView.setSelected(false);
        } else {
            holder.itemView.setSelected(selectedPosition == position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the old and the new row are rebound, so the previous highlight is cleared
                // and the new one drawn.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onLetterClick(letter);
                }
            }
        });
    }

    @NonNull
    @Override
    public LetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fast_letter, parent, false);
        return new LetterViewHolder(itemView);
    }

    public void setSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
        if (inSearchMode) {
            // -100 matches no adapter position, so no row stays highlighted; leaving search resets
            // the highlight to the first row.
            selectedPosition = -100;
        } else {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void selectLetter(String letter) {
        // Empty letters and letters not in the list leave the highlight unchanged. Letters must
        // already be set, since indexOf is called on the stored list.
        if (!TextUtils.isEmpty(letter)) {
            int pos = letters.indexOf(letter);
            if (pos >= 0) {
                this.selectedPosition = pos;
                notifyDataSetChanged();
            }
        }
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        notifyDataSetChanged();
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }

    public interface OnLetterClickListener {
        void onLetterClick(String letter);
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.listener = listener;
    }
}
