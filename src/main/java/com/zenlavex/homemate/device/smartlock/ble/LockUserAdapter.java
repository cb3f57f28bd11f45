/*
 * RecyclerView adapter that lists lock credentials of one kind, chosen by lockType: fingerprint,
 * password or card. Each item string is a credential name. A non-empty item shows its name with a
 * type icon, while an empty item shows a default "add" label and icon. The last position is the
 * emergency or urgent slot and gets the alarm-style icon. For cards, cardNumbers picks an
 * alternate icon set when it contains the row's 1-based position.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class LockUserAdapter extends RecyclerView.Adapter<LockUserAdapter.LockUserViewHolder> {
    /**
     * Values for lockType; any other value leaves rows unbound, so recycled rows keep their old
     * text and icon.
     */
    public static final int TYPE_FINGER = 0X01;
    public static final int TYPE_PASSWORD = 0X02;
    public static final int TYPE_CARD = 0X03;
    private List<String> items;
    private Context context;

    private int lockType;
    /**
     * Searched by substring for the 1-based position. With "2,12", position 1 matches "2",
     * position 11 matches "12", and position 0 also matches because "12" contains "1".
     */
    private String cardNumbers;

    public LockUserAdapter(Context context, int lockType, List<String> items) {
        this.items = items;
        this.context = context;
        this.lockType = lockType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getCardNumbers() {
        return cardNumbers;
    }

    @Override
    public void onBindViewHolder(LockUserViewHolder holder, int position) {
        // Not reached for a null list, since getItemCount then reports zero.
        String item = items.get(position);
        if (!StringUtil2.isEmpty(item)) {
            LockUserViewHolder.getNameView(holder).setText(item);
            if (lockType == TYPE_FINGER) {
                // A named last item gets the alarm icon even when it is the only item; empty items
                // need more than one row before the last one counts as emergency.
                if (position == getItemCount() - 1) {
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_fingerprint_alarm);
                } else {
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_fingerprint);
                }
            } else if (lockType == TYPE_PASSWORD) {
                if (position == getItemCount() - 1) {
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_password_alarm);
                } else {
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_password);
                }
            } else if (lockType == TYPE_CARD) {
                // Card rows choose between two icon sets by the cardNumbers match, in both the
                // urgent last slot and the ordinary slots.
                if (position == getItemCount() - 1) {
                    //胁迫卡
                    if (!TextUtils.isEmpty(cardNumbers) && cardNumbers.contains(position + 1 + "")) {
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_huawei_card_urgent_n);
                    } else {
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_card_urgent_n);
                    }
                } else {
                    if (!TextUtils.isEmpty(cardNumbers) && cardNumbers.contains(position + 1 + "")) {
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_huawei_card_n);
                    } else {
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_card_n);
                    }
                }
            }
        } else {
            if (lockType == TYPE_FINGER) {
                if (StringUtil2.isEmpty(item)) {
                    // With three empty fingerprint items, rows read common-finger 1, common-finger
                    // 2 and the emergency label; with a single empty item, that row is a common
                    // slot with no number.
                    if (getItemCount() > 1 && position == getItemCount() - 1) {
                        LockUserViewHolder.getNameView(holder).setText(context.getString(R.string.title_emergency_finger));
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_fingerprint_alarm_add);
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.title_common_finger));
                        // The 1-based index is appended only when there is more than one row.
                        if (getItemCount() > 1) {
                            builder.append(String.valueOf(position + 1));
                        }
                        LockUserViewHolder.getNameView(holder).setText(builder);
                        LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_fingerprint_add);
                    }
                }
            } else if (lockType == TYPE_PASSWORD) {
                // Password and card "add" labels carry no number, unlike fingerprints.
                if (getItemCount() > 1 && position == getItemCount() - 1) {
                    LockUserViewHolder.getNameView(holder).setText(context.getString(R.string.title_emergency_password));
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_password_alarm_add);
                } else {
                    LockUserViewHolder.getNameView(holder).setText(context.getString(R.string.title_common_password));
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.t1_password_add);
                }
            } else if (lockType == TYPE_CARD) {
                if (getItemCount() > 1 && position == getItemCount() - 1) {
                    LockUserViewHolder.getNameView(holder).setText(context.getString(R.string.lock_urgent_card));
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_card_urgent_add);
                } else {
                    LockUserViewHolder.getNameView(holder).setText(context.getString(R.string.lock_card));
                    LockUserViewHolder.getIconView(holder).setImageResource(R.drawable.icon_card_add);
                }
            }
        }

    }

    @Override
    public LockUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_finger, parent, false);
        return new LockUserViewHolder(view);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; rows already bound keep their old card icons until they are bound again.
     */
    public void setCardNumbers(String cardNumbers) {
        this.cardNumbers = cardNumbers;
    }

    /**
     * Caches the icon and name views, which are reached through the static getters.
     */
    public static class LockUserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        public LockUserViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_finger);
            nameView = (TextView) itemView.findViewById(R.id.tv_finger_name);
        }

        static ImageView getIconView(LockUserViewHolder holder) {
            return holder.iconView;
        }

        static TextView getNameView(LockUserViewHolder holder) {
            return holder.nameView;
        }
    }
}
