/*
 * Backs a ListView of countries, showing each country's name and code, a letter header above the
 * first country of each initial, and a check mark on the country whose code matches selectedCode.
 * Section numbers are the uppercased first character of getInitial(), and getView compares
 * getSectionForPosition with getPositionForSection to decide which rows get a header. Taps go to a
 * BrandListAdapter.BrandClickListener with the CountryInfo. setSelectedCode moves the check mark
 * by refreshing every row.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.seldeno.app.data.CountryInfo;
import com.zenlavex.homemate.R;

import java.util.List;

/**
 * 国家/区域列表
 */
public class CountryListAdapter extends BaseAdapter implements
        SectionIndexer {
    private LayoutInflater inflater;
    private String selectedCode;
    /**
     * Stored as given with no null check, so the caller must pass a list.
     */
    private List<CountryInfo> countries;
    /**
     * Reuses the brand listener type; onBrandSelected receives a CountryInfo here.
     */
    private BrandListAdapter.BrandClickListener listener;

    public CountryListAdapter(Context context, List<CountryInfo> countries,
                              String selectedCode, BrandListAdapter.BrandClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.selectedCode = selectedCode;
        this.countries = countries;
        setListener(listener);
    }

    public void setListener(BrandListAdapter.BrandClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the list so getView redraws the check mark against the new code.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        // Negative positions are clamped to 0; positions past the end are not clamped.
        if (position < 0) {
            position = 0;
        }
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell countries apart.
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose uppercased initial starts with the section character, or
        // -1. Empty initials are skipped, so section 0 never matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = countries.get(i).getInitial();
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
        // A null or empty initial maps to section 0; otherwise the first character's uppercase
        // char value is returned.
        if (TextUtils.isEmpty(countries.get(position).getInitial())) {
            return 0;
        }
        return countries.get(position).getInitial().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            viewHolder = new CountryViewHolder();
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

            viewHolder.imageChoice = (ImageView) convertView
                    .findViewById(R.id.imageChoice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }

        final CountryInfo country = countries.get(position);
        int section = getSectionForPosition(position);

        // Unlike the brand list, there is no flag here, so headers always show for the first row
        // of each initial.
        if (position == getPositionForSection(section)) {
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(country.getInitial());
        } else {
            viewHolder.letterLayout.setVisibility(View.GONE);
            viewHolder.catalog.setText("");
        }

        // Codes compare case-insensitively, so a selectedCode of "cn" marks the row with code
        // "CN". A null selectedCode marks no row. Both branches set visibility because rows are
        // recycled.
        if (selectedCode != null
                && country.getCountryCode().equalsIgnoreCase(selectedCode)) {
            viewHolder.imageChoice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageChoice.setVisibility(View.GONE);
        }

        viewHolder.nameZh.setText(country.getCountryName());
        // The second text field shows the country code rather than an English name.
        viewHolder.nameEn.setText(country.getCountryCode());
        // A listener is rebound on each bind so a recycled row reports its current country.
        viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBrandSelected(country);
            }
        });
        return convertView;
    }

    class CountryViewHolder {
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameZh;
        TextView nameEn;
        ImageView imageChoice;
    }
}
