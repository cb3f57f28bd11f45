/*
 * Backs a ListView of brands, where each row shows two names and, when showInitial is set, a
 * letter header above the first brand of each initial. A brand's section number is the uppercased
 * first character of its initial. getView asks getSectionForPosition for a row's section and
 * getPositionForSection for the first row in that section, and a row gets a header only when the
 * two agree. Taps on a row's brand layout go to the BrandClickListener with that row's Brand. The
 * list is held by reference; updateBrands swaps it and refreshes the list view.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.seldeno.app.data.BrandList;
import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private boolean showInitial;
    /**
     * Never null after construction, because setBrands replaces a null list with an empty one.
     */
    private List<BrandList.Brand> brands;
    private BrandClickListener listener;

    /**
     * The tapped item arrives as Object; CountryListAdapter reuses this interface and passes a
     * CountryInfo instead of a Brand.
     */
    public interface BrandClickListener {
        void onBrandSelected(Object object);
    }

    public BrandListAdapter(Context context, List<BrandList.Brand> brands,
                            boolean showInitial, BrandClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.showInitial = showInitial;
        setBrands(brands);
        setListener(listener);
    }

    public void setListener(BrandClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes an empty list, so getCount returns 0 instead of dereferencing null. This
     * method does not notify observers; updateBrands does that.
     */
    public void setBrands(List<BrandList.Brand> brands) {
        if (brands == null) {
            this.brands = new ArrayList<BrandList.Brand>();
        } else {
            this.brands = brands;
        }
    }

    /**
     * showInitial is set before notifyDataSetChanged so the redrawn rows already use the new
     * header setting.
     */
    public void updateBrands(List<BrandList.Brand> brands, boolean showInitial) {
        this.showInitial = showInitial;
        setBrands(brands);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        // Negative positions are clamped to 0, so getItem(-1) returns the first brand; positions
        // past the end are not clamped.
        if (position < 0) {
            position = 0;
        }
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the brand's brandId rather than its position.
        long brandId = brands.get(position).brandId;
        return brandId;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first brand whose uppercased initial starts with the section
        // character, or -1 if none does. With initials "a", "b", "B", section 66 ('B') matches the
        // "b" row, index 1. Brands with empty initials are skipped, so section 0 never matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = brands.get(i).initial;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A null or empty initial maps to section 0.
        if (TextUtils.isEmpty(brands.get(position).initial)) {
            return 0;
        }
        // The char widens to int, so an initial "a" becomes 'A', which is 65.
        return brands.get(position).initial.toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is exposed; the two position/section mappings above work without it.
        return null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder viewHolder = null;
        if (convertView == null) {
            // Child views are looked up once, cached in a holder, and stored as the tag so
            // recycled rows reuse them.
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            viewHolder = new BrandViewHolder();
            viewHolder.letterLayout = (RelativeLayout) convertView
                    .findViewById(R.id.letter_name_layout);
            viewHolder.brandLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_brand_layout);
            viewHolder.catalog = (TextView) convertView
                    .findViewById(R.id.catalog);
            viewHolder.nameZh = (TextView) convertView
                    .findViewById(R.id.device_name_zh);
            viewHolder.nameEn = (TextView) convertView
                    .findViewById(R.id.device_name_en);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }
        final BrandList.Brand brand = brands.get(position);
        int section = getSectionForPosition(position);

        // With initials A, A, B, only rows 0 and 2 get a header. A row with an empty initial has
        // section 0, which maps to -1, so it never gets a header.
        if (position == getPositionForSection(section) && showInitial) {
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(brand.initial);
        } else {
            viewHolder.letterLayout.setVisibility(View.GONE);
            // The text is cleared as well as hidden because a recycled view may have been a header
            // row before.
            viewHolder.catalog.setText("");
        }

        viewHolder.nameZh.setText(brand.cname);
        viewHolder.nameEn.setText(brand.ename);
        // A fresh listener on each bind makes a recycled row report the brand it now shows, not
        // the one it showed before.
        viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBrandSelected(brand);
            }
        });
        return convertView;
    }

    class BrandViewHolder {
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameZh;
        TextView nameEn;
    }

}
