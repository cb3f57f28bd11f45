/*
 * Shows a list of music service packages as selectable rows and reports the chosen package with
 * its price text. Until setItems is first called, the empty list is drawn as two placeholder rows
 * with spinners; after that, an empty list gives two blank rows. The row layout depends on the
 * region flag read once in the constructor and on whether userType is zero. Binding is split into
 * a domestic and a foreign path. Both paths format prices held as integer hundredths through the
 * same helpers. Selection lives in selectedIndex: a click or a new list changes it, calls the
 * listener with getDisplayPrice, and redraws every row so only one row is highlighted.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.music.bo.Discount;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicServicePackAdapter extends RecyclerView.Adapter<MusicServicePackAdapter.PackageViewHolder> {

    private Activity activity;

    private LayoutInflater inflater;
    /**
     * Zero picks the plain domestic layout and leaves the discount views unlooked-up; any other
     * value picks the labelled layout and finds them.
     */
    private int userType;
    /**
     * Stays true until the first setItems call, so empty placeholders show a spinner only before
     * data first arrives.
     */
    private boolean loading = true;
    private List<Item> items = new ArrayList<>();
    /**
     * Row drawn with the selected background; reset to 0 whenever a new list is set.
     */
    private int selectedIndex = 0;

    private OnPackageSelectListener listener;

    /**
     * 是否是中国大陆或台湾用户
     */
    private boolean chineseOrTaiwanUser;

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show here; a null or empty list leaves it empty.
     */
    public MusicServicePackAdapter(int userType, Activity activity, List<Item> items, OnPackageSelectListener listener) {
        this.userType = userType;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items.clear();
        if (!CollectionUtils.isEmptyCollection(items)) {
            this.items.addAll(items);
        }
        this.listener = listener;
        this.chineseOrTaiwanUser = CommonUtil2.isChineseOrTaiwan();
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Non-domestic users always get the foreign layout, whatever userType is. Domestic users
        // get the labelled layout when userType is non-zero, otherwise the plain one.
        if (!chineseOrTaiwanUser) {
            view = inflater.inflate(R.layout.item_music_service_pack_for_foreign, parent, false);
        } else if (userType != 0) {
            view = inflater.inflate(R.layout.item_music_service_pack_for_old_user, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_music_service_pack, parent, false);
        }
        PackageViewHolder vh = new PackageViewHolder(view);
        vh.progressBar = view.findViewById(R.id.progressBar);
        vh.mealContainer = view.findViewById(R.id.rlMeal);
        vh.moneyLayout = view.findViewById(R.id.rlMoney);
        vh.mealName = view.findViewById(R.id.tvMeal);
        vh.priceText = view.findViewById(R.id.tvPrice);
        vh.originPriceText = view.findViewById(R.id.tvOriginPrice);
        // With userType 0 these two stay null, so the bind methods null-check them before use.
        if (userType != 0) {
            vh.discountPriceText = view.findViewById(R.id.tvDiscountPrice);
            vh.discountTipText = view.findViewById(R.id.tvDiscountTip);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final PackageViewHolder holder, final int position) {
        // When items is non-empty, getItemCount equals items.size(), so position is always a valid
        // index here.
        if (!CollectionUtils.isEmptyCollection(items)) {
            holder.mealName.setVisibility(View.VISIBLE);
            if (holder.moneyLayout != null) {
                holder.moneyLayout.setVisibility(View.VISIBLE);
            }
            holder.progressBar.setVisibility(View.GONE);
            if (selectedIndex == position) {
                holder.mealContainer.setBackgroundResource(R.drawable.bg_select_music_meal);
            } else {
                holder.mealContainer.setBackgroundResource(R.drawable.bg_unselect_music_meal);
            }
            final Item item = items.get(position);
            if (item != null) {
                if (chineseOrTaiwanUser) {
                    bindDomesticItem(holder, item);
                } else {
                    bindForeignItem(holder, item);
                }
            }
            // The listener keeps the position and item from bind time. The full refresh after a
            // click rebinds every row, so each listener is rebuilt with current values.
            holder.mealContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    if (listener != null) {
                        listener.onPackageSelected(item, getDisplayPrice(item));
                    }
                    // A full refresh is needed so the previously selected row is redrawn with the
                    // unselected background as well as the new one.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Empty list: before the first setItems, show the spinner on a neutral background.
            // After it, hide everything and clear the background so the two rows are blank.
            if (loading) {
                holder.mealName.setVisibility(View.GONE);
                holder.moneyLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.mealContainer.setBackgroundResource(R.drawable.bg_unknow_music_meal);
            } else {
                holder.mealName.setVisibility(View.GONE);
                holder.moneyLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.mealContainer.setBackgroundResource(0);
            }
        }

    }

    /**
     * Foreign rows use priceText for the amount actually charged. When a discount object exists,
     * that is the discount price; otherwise it is the regular price. The struck-through original
     * price appears only for a real markdown.
     */
    private void bindForeignItem(PackageViewHolder holder, Item item) {
        holder.mealName.setText(item.getName());

        String originPriceText = getOriginPriceText(item);
        Discount discount = item.getDiscount();
        // The original price and discount views are shown only when there is an original price
        // above zero that exceeds the current price; otherwise the plain price is shown.
        if (!StringUtil2.isEmpty(originPriceText) && hasDiscount(item)) {
            holder.originPriceText.setVisibility(View.VISIBLE);
            // The original price is shown with a yuan sign and a strike-through. For originPrice
            // 2500, the text reads "￥25".
            holder.originPriceText.setText("￥" + originPriceText);
            holder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // A discount object switches the main price to its discount price. For a discountPrice
            // of 1500, the main price becomes "15".
            if (discount != null) {
                if (holder.discountTipText != null) {
                    holder.discountTipText.setVisibility(View.VISIBLE);
                    holder.discountTipText.setText(activity.getResources().getString(R.string.discount_for_old_user));
                }
                if (holder.priceText != null) {
                    holder.priceText.setText(getDiscountPriceText(item));
                }
            } else {
                if (holder.discountTipText != null) {
                    holder.discountTipText.setVisibility(View.GONE);
                }
                if (holder.priceText != null) {
                    holder.priceText.setText(getPriceText(item));
                }
            }
        } else {
            holder.originPriceText.setVisibility(View.GONE);
            if (holder.discountTipText != null) {
                holder.discountTipText.setVisibility(View.GONE);
            }
            if (holder.priceText != null) {
                holder.priceText.setText(getPriceText(item));
            }
        }
    }

    /**
     * Domestic rows always show the regular price in priceText. The original price is struck
     * through when there is a markdown. For non-zero userType, priceText gets the now_price label
     * and a trailing ",  " separator before the original price. The discount section is decided
     * separately, from whether the item has a discount object.
     */
    private void bindDomesticItem(PackageViewHolder holder, Item item) {
        holder.mealName.setText(item.getName());

        String originPriceText = getOriginPriceText(item);
        if (!StringUtil2.isEmpty(originPriceText) && hasDiscount(item)) {
            if (userType != 0) {
                holder.priceText.setText(activity.getResources().getString(R.string.now_price) + getPriceText(item) + ",  ");
                holder.originPriceText.setText(activity.getResources().getString(R.string.original_price) + originPriceText);
            } else {
                holder.priceText.setText(getPriceText(item));
                holder.originPriceText.setText(originPriceText);
            }
            holder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            if (userType != 0) {
                holder.priceText.setText(activity.getResources().getString(R.string.now_price) + getPriceText(item));
            } else {
                holder.priceText.setText(getPriceText(item));
            }
            // Clears any original price left over from an earlier item bound to this recycled
            // holder.
            holder.originPriceText.setText(null);
        }
        // Decided independently of the markdown check above. discountPriceText shows the discount
        // price when a discount exists, otherwise it repeats the regular price.
        if (item.getDiscount() != null) {
            if (holder.discountTipText != null) {
                holder.discountTipText.setVisibility(View.VISIBLE);
                holder.discountTipText.setText(activity.getResources().getString(R.string.discount_for_old_user));
            }
            if (holder.discountPriceText != null) {
                holder.discountPriceText.setText(getDiscountPriceText(item));
            }
        } else {
            if (holder.discountTipText != null) {
                holder.discountTipText.setVisibility(View.GONE);
            }
            if (holder.discountPriceText != null) {
                holder.discountPriceText.setText(getPriceText(item));
            }
        }
    }

    /**
     * True only when the original price is strictly above the current price. For origin 2500 and
     * price 1990, the difference is 510, so this is true. Equal prices, or an origin of 0, give
     * false.
     */
    private boolean hasDiscount(Item item) {
        return item != null && item.getOriginPrice() - item.getPrice() > 0;
    }

    private static final int EMPTY_PLACEHOLDER_COUNT = 2;

    /**
     * Never returns zero, so the list always shows at least the two placeholder rows.
     */
    @Override
    public int getItemCount() {
        if (CollectionUtils.isEmptyCollection(items)) {
            return EMPTY_PLACEHOLDER_COUNT;
        }
        return items.size();
    }

    /**
     * Marks loading as finished and moves the selection back to the first row. For a non-empty
     * list, it calls the listener immediately with the first item, so the listener must be set in
     * that case.
     */
    public void setItems(List<Item> items) {
        loading = false;
        selectedIndex = 0;
        this.items.clear();
        if (!CollectionUtils.isEmptyCollection(items)) {
            this.items.addAll(items);
            Item item = items.get(0);
            listener.onPackageSelected(item, getDisplayPrice(item));
        }
        notifyDataSetChanged();
    }

    public interface OnPackageSelectListener {
        /**
         * priceText is the getDisplayPrice result: the discount price if the item has a discount
         * object, otherwise the regular price.
         */
        void onPackageSelected(Item item, String priceText);
    }


    /**
     * Fields are filled in onCreateViewHolder from the inflated layout. Views absent from that
     * layout, or skipped for userType 0, stay null.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView mealName;
        TextView priceText;
        TextView originPriceText;
        TextView discountPriceText;
        TextView discountTipText;
        RelativeLayout mealContainer;
        RelativeLayout moneyLayout;

        public PackageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Turns the discount price, in hundredths, into text. Whole amounts drop the decimals: 2000
     * gives "20", while 1990 gives "19.90 " with a trailing space. It returns "" when there is no
     * discount or the discount price is 0 or less.
     */
    private String getDiscountPriceText(Item item) {
        String discountPrice = "";
        if (item != null) {
            Discount discount = item.getDiscount();
            if (discount != null) {
                int price = discount.getDiscountPrice();
                if (price > 0) {
                    if (price % 100 == 0) {
                        discountPrice = price / 100 + "";
                    } else {
                        discountPrice = String.format(Locale.ENGLISH, "%.2f ", price / 100f);
                    }
                }
            }
        }
        return discountPrice;
    }

    /**
     * Formats like getDiscountPriceText. An original price of 0 or less gives "", which is how the
     * bind methods detect that there is no original price.
     */
    private String getOriginPriceText(Item item) {
        String priceText = "";
        if (item != null) {
            int price = item.getOriginPrice();
            if (price > 0) {
                if (price % 100 == 0) {
                    priceText = price / 100 + "";
                } else {
                    priceText = String.format(Locale.ENGLISH, "%.2f ", price / 100f);
                }
            }
        }
        return priceText;
    }

    /**
     * Unlike the other formatters, this has no positive check. A price of 0 gives "0", and 150
     * gives "1.50 ".
     */
    private String getPriceText(Item item) {
        String priceText = "";
        if (item != null) {
            int price = item.getPrice();
            if (price % 100 == 0) {
                priceText = price / 100 + "";
            } else {
                priceText = String.format(Locale.ENGLISH, "%.2f ", price / 100f);
            }
        }
        return priceText;
    }

    /**
     * A discount object whose discount price is 0 or less yields "" here rather than falling back
     * to the regular price.
     */
    private String getDisplayPrice(Item item) {
        String priceText = "";
        if (item == null) {
            return priceText;
        }
        if (item.getDiscount() != null) {
            priceText = getDiscountPriceText(item);
        } else {
            priceText = getPriceText(item);
        }
        return priceText;
    }
}
