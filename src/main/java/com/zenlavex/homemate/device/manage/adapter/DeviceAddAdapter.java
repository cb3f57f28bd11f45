/*
 * Turns a list of product types into list rows that show an icon, the custom name and, for one
 * scheme, an extra tip line. The constructor resolves a language setting once and builds one icon
 * URL per product type id. getView shows a cached drawable when there is one. Otherwise it shows a
 * placeholder while the image loader fetches the URL, and the load callback stores the bitmap so
 * later rows for that id skip loading. Rows are recycled through a holder kept in the row view's
 * tag.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.SimpleImageLoaderListener;
import com.zenlavex.homemate.util.AppProductTypeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PhoneUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAddAdapter extends BaseAdapter{
	
	/**
	 * Holds the three child views of one row, so a recycled row skips findViewById; it is stored
	 * as the row view's tag.
	 */
	class ViewHolder {
		public ImageView deviceImageView;
		public TextView deviceBrandTextView;
		public TextView deviceInfoTextView;
	}
	
	private List<AppProductType> appProductTypes;
	
	/**
	 * Maps product type id to its lowercased icon URL and is filled only in the constructor; an id
	 * missing here never triggers a load.
	 */
	private Map<String, String> idIconUrls = new HashMap<>();
	/**
	 * Maps product type id to a drawable built from a finished load; it is filled from the loader
	 * callback and checked before any new load starts.
	 */
	private Map<String, Drawable> idIconDrawables = new HashMap<>();
	
	public DeviceAddAdapter(Context context, List<AppProductType> appProductTypes) {
		this.appProductTypes = appProductTypes;
		if(!CollectionUtils.isEmpty(appProductTypes)) {
			AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
			// Looks up the setting for the phone's local language first, then retries with the
			// default language; if both fail, no URLs are built and every row keeps the
			// placeholder.
			AppSettingLanguage appSettingLanguage = appSettingLanguageDao.getAppSettingLanguage(Constant.SOURCE
					, PhoneUtil.getLocalLanguage(context));
			if(appSettingLanguage == null) {
				appSettingLanguage = appSettingLanguageDao.getAppSettingLanguage(Constant.SOURCE,
						PhoneUtil.getAppSettingDefaultLanguage());
			}
			if(appSettingLanguage != null) {
				for(AppProductType appProductType : appProductTypes) {
					// The URL is source URL + source + "/list/" + level + "/" + small icon name,
					// lowercased as a whole, so a level of 2 and an icon named Socket.PNG end in
					// "/list/2/socket.png".
					String iconUrl = appSettingLanguage.getSourceUrl() + Constant.SOURCE + "/list/" 
							+ appProductType.getLevel() + "/" + appProductType.getSmallIconUrl();
					// A repeated product type id keeps the URL of its last occurrence in the list.
					idIconUrls.put(appProductType.getProductTypeId(), iconUrl.toLowerCase());
				}
			} else {
				MyLogger.kLog().w("appSettingLanguage is null.source:" + Constant.SOURCE);
			}
		}
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return !CollectionUtils.isEmpty(appProductTypes) ? appProductTypes.size() : 0;
	}

	@Override
	public AppProductType getItem(int position) {
		return !CollectionUtils.isEmpty(appProductTypes) ? appProductTypes.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row brings
		// its holder in the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView =  View.inflate(parent.getContext(), R.layout.device_add_item, null);
			holder.deviceImageView = (ImageView) convertView.findViewById(R.id.deviceImageView);
			holder.deviceBrandTextView = (TextView) convertView.findViewById(R.id.deviceBrandTextView);
			holder.deviceInfoTextView = (TextView) convertView.findViewById(R.id.deviceInfoTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		AppProductType appProductType = getItem(position);
		String viewUrl = appProductType.getViewUrl();
		String scheme = AppProductTypeUtil.getScheme(viewUrl);
		String productTypeId = appProductType.getProductTypeId();
		String name = appProductType.getCustomName() ;
		
		// A cached drawable is used directly; otherwise the placeholder is set first so a recycled
		// row does not keep the previous item's icon while loading.
		Drawable drawable = idIconDrawables.get(productTypeId);
		if(drawable != null) {
			holder.deviceImageView.setImageDrawable(drawable);
		} else {
			holder.deviceImageView.setImageResource(R.drawable.device_120_load);
			String url = idIconUrls.get(productTypeId);
			if(!TextUtils.isEmpty(url)) {
				// The final copy lets the anonymous callback reset this row's image view when the
				// load fails.
				final ViewHolder itemHolder = holder;
				ImageLoader.getInstance().display(url, holder.deviceImageView
						, new SimpleImageLoaderListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, Throwable error) {
						itemHolder.deviceImageView.setImageResource(R.drawable.device_120_load);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Only successful loads are cached, so an id whose load failed is
						// requested again the next time its row is drawn.
						idIconDrawables.put(productTypeId, new BitmapDrawable(loadedImage));
					}
				});
			}
		}
		holder.deviceBrandTextView.setText(name);

		// Only the scheme "socket/otheroutlet" shows the tip line; every other row hides it, which
		// also clears a tip left on a recycled row.
		if(scheme.equals("socket/otheroutlet")){
			holder.deviceInfoTextView.setVisibility(View.VISIBLE);
			holder.deviceInfoTextView.setText(R.string.device_add_other_socket_tip);
		}else {
			holder.deviceInfoTextView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// BaseAdapter's observable throws on a null observer, so a null is ignored here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	public String getProductTypeName(AppProductType appProductType) {
		return appProductType.getCustomName();
	}
}
