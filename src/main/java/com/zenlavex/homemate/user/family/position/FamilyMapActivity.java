/*
 * Lets the user pick a family's home location on an AMap 2D map and save it. On start it reads the
 * family's stored geofence JSON; if that JSON holds parseable coordinates, the map centers there,
 * and otherwise a one-shot device location fix is requested. Taps, drags, search results and
 * location fixes all go through drawCenterCircle, which redraws the selection overlays and
 * recenters the camera. Most of them also go through latlngToAddress, which reverse-geocodes in
 * the background to fill the address label and the cached city. Saving reverse-geocodes the map
 * center on a worker thread and sends a ModifyFamily request. The result intent's "status" extra
 * tells the caller 0 (saved) or 1 (left without saving).
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.ModifyFamily;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 使用高德地图设置家庭位置
 */
public class FamilyMapActivity extends BaseActivity implements AMapLocationListener {

	/**
	 * Request code for the search screen; onActivityResult acts only on results that carry this
	 * code and also resultCode 1.
	 */
	private static final int ACTIVITY_REQUEST_CODE = 1;//startActivityForResult
	private static final int STROKE_WIDTH = 3;//圆圈边线宽度
	private static final int LINE_ALPHA = 200;//线路透明度
	/**
	 * Applied in onCreate with zoomBy, so it is added to the map's starting zoom rather than set
	 * as an absolute level.
	 */
	private static float DEFAULT_ZOOM = 7.5f;
	private TextView tv_position;//当前的位置信息
	private Family mFamily;
	private AMap mAMap;
	/**
	 * The overlays of the current selection; drawCenterCircle removes each one before adding a
	 * replacement, so at most one of each is on the map.
	 */
	private Circle mCenterCircle;
	private Marker mCenterCircleMarker, mCenterWhteCircleMarker;
	private CircleOptions mCircleOptions;//绘制圆圈
	private GeocodeSearch mGeocodeSearch;
	private ModifyFamily mModifyFamily;
	private Polyline mPolyline;
	private Marker mRadiusTextMarker;
	private TextView mCircleRadiusTextView;
	/**
	 * Last reverse-geocoded city and coordinates; null until the first successful geocode
	 * callback. Clicking the address label uses its city to scope the search.
	 */
	private HMAddress mHMAddress;
	/**
	 * Theme color with alpha 200, set in setUpMap; it is used for the circle stroke, the radius
	 * line and the radius label text.
	 */
	private int mColor;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private MapView mMapView;
	private NavigationBar bar;
	private int[] rgbColors;//由标题栏颜色提取
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogger.kLog().d("map view onCreate------------1");
		setContentView(R.layout.activity_family_map);
		MyLogger.kLog().d("map view onCreate------------2");
		bar = (NavigationBar) findViewById(R.id.bar);
		// The progress bar stays visible until a position is resolved: the stored geofence loads,
		// the geocode callback fires, or a location fix fails.
		bar.showLoadProgressBar();
		bar.setBarLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving by the back arrow reports status 1, meaning nothing was saved.
				setActivityResult(1);
				finish();
			}
		});
		bar.setBarRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkEnable(mAppContext)) {
					ToastUtil.toastError(319);
					return;
				}
				bar.showLoadProgressBar();
				savePosition();
			}
		});
		mFamily = (Family) getIntent().getSerializableExtra("family");
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs each activity lifecycle call forwarded: onCreate here, and onResume,
        // onPause, onDestroy and onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);
        MyLogger.kLog().d("map view onCreate------------3");
        mGeocodeSearch = new GeocodeSearch(mAppContext);
        MyLogger.kLog().d("map view onCreate------------4");
        if (mAMap == null) {
        	mAMap = mMapView.getMap();//这个类没有提供生成方法，需要调用mMapView.getMap()获得
            // setUpMap must run before any drawCenterCircle call, because it fills rgbColors and
            // mColor, which that method reads.
            mAMap.moveCamera(CameraUpdateFactory.zoomBy(DEFAULT_ZOOM));
        	setUpMap();
        }
        MyLogger.kLog().d("map view onCreate------------5");
        if (mFamily == null) MyLogger.kLog().e("Family is null.");
        MyLogger.kLog().d("SHA1:" + AppTool.getAppSHA1(getApplicationContext()));
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_position.setOnClickListener(this);
        Drawable positionInfoDrawable = DrawableColorUtil.getInstance().getImageViewSelector(
                getResources().getDrawable(R.drawable.icon_search_g), getResources().getDrawable(R.drawable.icon_search_g));
        tv_position.setCompoundDrawablesWithIntrinsicBounds(positionInfoDrawable, null, null, null);
        Drawable positionBtnDrawable = DrawableColorUtil.getInstance().getColorFilterView(
                getResources().getDrawable(R.drawable.icon_positioning));
        ImageView iv_position = (ImageView) findViewById(R.id.iv_position);
        iv_position.setOnClickListener(this);
        iv_position.setImageDrawable(positionBtnDrawable);

        // Built after setUpMap so that mColor already holds the theme color for the text.
        initCircleRadiusText();
        // Posted so it runs on the UI thread after onCreate has returned.
        tv_position.post(new Runnable() {
            @Override
            public void run() {
                boolean hasFamilyPosition = false;
                if (mFamily != null) {
                    String geofence = mFamily.getGeofence();
                    if (!TextUtils.isEmpty(geofence)) {
                        // The geofence is JSON with string coordinates. Non-numeric text makes
                        // Double.valueOf throw; the exception is caught, hasFamilyPosition stays
                        // false, and device location is used instead.
                        HMAddress hmAddress = HMGson.getInstance().getGson().fromJson(geofence, HMAddress.class);
                        if (hmAddress != null && !TextUtils.isEmpty(hmAddress.getLatitude()) && !TextUtils.isEmpty(hmAddress.getLongitude())) {
                            try {
                                LatLng latLng = new LatLng(Double.valueOf(hmAddress.getLatitude()), Double.valueOf(hmAddress.getLongitude()));
                                latlngToAddress(latLng);
                                drawCenterCircle(latLng, true);
                                hasFamilyPosition = true;
                                bar.cancelLoadProgressBar();
                            } catch (NumberFormatException e) {
                                MyLogger.kLog().e(e);
                            } catch (Exception e) {
                                MyLogger.kLog().e(e);
                            }
                        }
                    }
                }
                // Reached when the family is null, has no geofence, or its coordinates are missing
                // or unparseable.
                if (!hasFamilyPosition) startLocation();
            }
        });
	}

    /**
     * 绘制外围白色小圆圈Marker的上方文字
     */
    private void initCircleRadiusText() {
        // Re-created on every call. The fixed "200 m" label matches the 200 m radius drawn in
        // drawCenterCircle.
        mCircleRadiusTextView = new TextView(this);
        mCircleRadiusTextView.setText("200 m");
        mCircleRadiusTextView.setTextColor(mColor);
        mCircleRadiusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    @Override
    public void onBackPressed() {
        // Same outcome as the back arrow: status 1.
        setActivityResult(1);
        super.onBackPressed();
    }

    @Override
	public void onClick(View v) {
		MyLogger.kLog().d("Click " + v);
		if (v.getId() == R.id.iv_position) startLocation();
		else if (v.getId() == R.id.tv_position) {
			// Runs on the thread pool because getFromLocation is a blocking reverse-geocode call.
			ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
				@Override
				public void run() {
					// Stays empty if the cached address has no city and the reverse geocode fails
					// or returns none; the search screen is still opened with the empty value.
					String city = "";
					if (mHMAddress != null && !TextUtils.isEmpty(mHMAddress.getCity())) {
						city = mHMAddress.getCity();
					} else {
						try {
							LatLng latLng = getMapCenterPoint();
							RegeocodeAddress regeocodeAddress = mGeocodeSearch.getFromLocation(getCenterAddressQuery(latLng));
							city = regeocodeAddress.getCity();
						} catch (AMapException e) {
							MyLogger.kLog().e(e);
						}
						if (TextUtils.isEmpty(city)) MyLogger.kLog().e("City is empty");
					}
					Intent intent = new Intent(FamilyMapActivity.this, SearchPositionActivity.class);
					intent.putExtra("city", city);
					startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
				}
			});
		}
	}
	
	private void setUpMap() {
		UiSettings uiSettings = mAMap.getUiSettings();
		// The map's own locate button and zoom controls are hidden; iv_position starts locating
		// through startLocation instead.
		uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomInByScreenCenter(true);
        String topicColor = AppSettingUtil.getTopicColor();
        // Falls back to the default clickable color when no theme color is stored.
        if (TextUtils.isEmpty(topicColor)) topicColor = AppSettingUtil.getDefaultClickableColor();
        int color = Color.parseColor(topicColor);
        rgbColors = ColorUtil.colorToRgb(color);
        // The first three entries of rgbColors are used as red, green and blue; the fill color in
        // drawCenterCircle reuses them with alpha 50.
        mColor = Color.argb(LINE_ALPHA, rgbColors[0], rgbColors[1], rgbColors[2]);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(false);
        // A tap moves the selection and camera to the tapped point and draws the full circle.
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                drawCenterCircle(latLng, true);
            }
        });
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // While a finger moves, every touch event redraws only the small center markers at
                // the current center. On ACTION_UP or ACTION_CANCEL the center is reverse-geocoded
                // and the 200 m circle, line and label are drawn as well.
                LatLng latLng = getMapCenterPoint();
                boolean showBigCircle = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    latlngToAddress(latLng);
                    showBigCircle = true;
                }
                drawCenterCircle(latLng, showBigCircle);
            }
        });
	}

    private void savePosition() {
		// Cancels any request still pending from an earlier save, so repeated taps do not leave
		// several requests running.
		BaseRequest.stopRequests(mModifyFamily);
		mModifyFamily = new ModifyFamily() {
			@Override
			public void onModifyFamilyResult(BaseEvent baseEvent) {
				bar.cancelLoadProgressBar(true);
				stopProcessResult();
				if (baseEvent.isSuccess()) {
					// Status 0 tells the caller the position was saved.
					setActivityResult(0);
					finish();
				} else {
					ToastUtil.toastError(baseEvent.getResult());
				}
			}
		};
		ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
			@Override
			public void run() {
				// The saved coordinates are the map center. drawCenterCircle moves the camera onto
				// every chosen point, so this matches the last selection.
				LatLng latLng = getMapCenterPoint();
				try {
					// A blocking call on the worker thread. An AMapException ends the save with
					// error toast 1 and clears the progress bar through toastFail.
					RegeocodeAddress regeocodeAddress = mGeocodeSearch.getFromLocation(getCenterAddressQuery(latLng));
					String positionJson = getPositionJson(regeocodeAddress);
					if (!TextUtils.isEmpty(positionJson)) {
						// The geofence radius of 200 matches the drawn circle. The last two
						// arguments are longitude and then latitude, as strings.
						mModifyFamily.modifyPosition(userId,
								mFamily.getFamilyId(),
								mModifyFamily.getGeofence(latLng.latitude + "", latLng.longitude + "", 200),
								getPositionJson(regeocodeAddress),
								latLng.longitude + "",
								latLng.latitude + "");
					} else {
						MyLogger.kLog().e( "获取不到地址.positionJson:" + positionJson);
						toastFail(1);
					}
				} catch (AMapException e) {
					MyLogger.kLog().e(e);
					toastFail(1);
				}
			}
		});
	}

	/**
	 * 设置上一个界面返回结果
	 * @param result 0：保存成功；1：未保存返回
	 */
	private void setActivityResult(int result) {
		// The result code is always RESULT_OK; the real outcome is in the "status" extra, and the
		// activity's simple class name is sent under "activityName".
		Intent intent = new Intent();
		intent.putExtra("activityName", this.getClass().getSimpleName());
		intent.putExtra("status", result);
		setResult(RESULT_OK, intent);
	}

	private void toastFail(final int errorCode) {
		// Called from worker threads, so both the toast and the progress bar change are posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toastError(errorCode);
				bar.cancelLoadProgressBar(true);
			}
		});
	}

	private String getPositionJson(RegeocodeAddress regeocodeAddress) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Under org.json, putting a null value removes the key, so missing fields are left
			// out. Any exception stops the filling and returns the keys gathered so far; with a
			// null address that is "{}".
			jsonObject.put("province", regeocodeAddress.getProvince());
			jsonObject.put("city", regeocodeAddress.getCity());
			jsonObject.put("district", regeocodeAddress.getDistrict());
			StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
			if (streetNumber != null) {
				String street = streetNumber.getStreet();
				String number = streetNumber.getNumber();
				MyLogger.kLog().d("street:" + street + ",number:" + number);
				// Only a non-empty street is stored; the house number is only logged.
				if (!TextUtils.isEmpty(street))
					jsonObject.put("street", street);
			}
			jsonObject.put("address", regeocodeAddress.getFormatAddress());
		} catch (Exception e) {
			MyLogger.kLog().e(e);
		}
		return jsonObject.toString();
	}

	/**
	 * 绘制中心点的圆圈
	 * @param centerPoint
	 * @param showBigCircle true,显示大小圆圈
	 */
	private void drawCenterCircle(LatLng centerPoint, boolean showBigCircle) {
        // Removes every previous overlay first. A drag without the big circle therefore also
        // clears the old circle, line and label.
        if (mCenterCircle != null) mCenterCircle.remove();
        if (mCenterCircleMarker != null) mCenterCircleMarker.remove();
        if (mCenterWhteCircleMarker != null) mCenterWhteCircleMarker.remove();
        if (mRadiusTextMarker != null) mRadiusTextMarker.remove();
        if (mPolyline != null) mPolyline.remove();
        if (mCircleOptions == null) mCircleOptions = new CircleOptions();
        if (showBigCircle) {
            // 200 m radius; the fill uses alpha 50, so it is much lighter than the stroke, which
            // uses alpha 200.
            mCenterCircle = mAMap.addCircle(new CircleOptions()
                    .center(centerPoint)
                    .radius(200)
                    .fillColor(Color.argb(50, rgbColors[0], rgbColors[1], rgbColors[2]))
                    .strokeColor(mColor)
                    .strokeWidth(3));
            // A dotted radius line from the center to the point 200 m due east, which lies on the
            // circle's edge.
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(new LatLng(centerPoint.latitude, centerPoint.longitude));
            latLngs.add(getRight(centerPoint, 200));
            mPolyline = mAMap.addPolyline(new PolylineOptions().setDottedLine(true)
                    .addAll(latLngs)
                    .width(STROKE_WIDTH)
                    .color(mColor));
            // The label marker sits 100 m east, midway along the radius line. Its anchor (0.5,
            // 1.0) puts the bottom-center of the text on that point, so the text appears above the
            // line.
            initCircleRadiusText();
            mRadiusTextMarker = mAMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(mCircleRadiusTextView))
                    .visible(true)
                    .position(getRight(centerPoint, 100))
                    .anchor(0.5f, 1.0f));//显示在小圆圈的上方
        }
		// The two small center markers are added in both modes, so they are the only overlays that
		// follow the center during a drag.
		mCenterWhteCircleMarker = mAMap.addMarker(new MarkerOptions()
				.draggable(false)
				.icon(getIcon(R.drawable.family_map_position_marker_w))
				.visible(true)
				.position(centerPoint)
				.anchor(0.5f, 0.5f));
        Drawable drawable = DrawableColorUtil.getInstance().getColorFilterView(
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.family_map_position_marker_y));
        // The cast requires the tinted drawable to be a BitmapDrawable, since its bitmap becomes
        // the marker icon.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        mCenterCircleMarker = mAMap.addMarker(new MarkerOptions()
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromBitmap(bd.getBitmap()))
				.visible(true)
				.position(centerPoint)
				.anchor(0.5f, 0.5f));
		// Recenters the camera, so later getMapCenterPoint calls return this point.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(centerPoint));
	}

	/**
	 * 获取图片BitmapDescriptor
	 * @param iconResId
	 */
	private BitmapDescriptor getIcon(int iconResId) {
		return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), iconResId));
	}
	
	/**
	 * 根据与中心点的距离，计算出中心点正东方向的经纬度
	 * @param center
	 * @param dis 距离（米）
	 */
	private LatLng getRight(LatLng center, int dis){
		double latitude = center.latitude;
		double longitude = center.longitude;
		// Computes how many degrees of longitude one metre spans at this latitude: 360 /
		// (perimeter × cos(latitude)). At latitude 0 that is about 8.99e-6° per metre, so 200 m
		// gives about 0.0018°. At latitude 60, cos is 0.5, which doubles it to about 0.0036°. The
		// value grows without bound toward the poles.
		Double perimeter = 4.003017359204114E07;//周长
		double longitude_per_mi = 360/(perimeter*Math.cos(Math.PI*latitude/180.0));//1米对应的经度单位
		
		Double rightLo = dis*longitude_per_mi + longitude;
		return new LatLng(latitude, rightLo);
	}
	
	/**
	 * 获取地图中心点坐标
	 */
	private LatLng getMapCenterPoint(){
		// Takes half the view's width and height, with integer division, and adds the view's X/Y
		// offset in its parent. A 1080×1600 view at (0, 0) gives pixel (540, 800), which the
		// current projection converts to a map coordinate.
		int left = mMapView.getLeft();
		int top = mMapView.getTop();
		int right = mMapView.getRight();
		int bottom = mMapView.getBottom();
		int x = (int) (mMapView.getX() + (right - left) / 2);
		int y = (int) (mMapView.getY() + (bottom - top) / 2);
		Projection projection = mAMap.getProjection();
		return projection.fromScreenLocation(new Point(x, y));
	}
	
	/**
	 * 初始化根据经纬度转换成地址
	 * @param latLng
	 * @return
	 */
	private RegeocodeQuery getCenterAddressQuery(LatLng latLng){
		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		// Searches within 200 m of the point, and the point is treated as being in the "autonavi"
		// coordinate system.
		return new RegeocodeQuery(latLonPoint, 200, "autonavi");// 逆编译地里位置查询条件
	}
	
	/**
	 * 经纬度转地址
	 */
	private void latlngToAddress(final LatLng latLng){
		RegeocodeQuery query = getCenterAddressQuery(latLng);
		// The shared GeocodeSearch holds a single listener, which is replaced on every call; the
		// callback stores the latLng captured here.
		mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
				MyLogger.kLog().d("regeocodeResult:" + regeocodeResult + ",rCode:" + rCode);
				// A null result leaves the label and mHMAddress unchanged, but the progress bar is
				// cleared in both cases.
				if (regeocodeResult != null) {
					RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
					String address = PositionHelper.getDetailPositionWithoutDistrict(regeocodeAddress);
					MyLogger.kLog().d("regeocodeAddress:" + regeocodeAddress + "\naddress:" + address);
					tv_position.setText(address);
					if (mHMAddress == null) mHMAddress = new HMAddress();
					mHMAddress.setCity(regeocodeAddress.getCity());
					if (latLng != null) {
						mHMAddress.setLatitude(latLng.latitude + "");
						mHMAddress.setLongitude(latLng.longitude + "");
					}
				}
				bar.cancelLoadProgressBar(true);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
				MyLogger.kLog().d("geocodeResult:" + geocodeResult + ",rCode:" + rCode);
                bar.cancelLoadProgressBar(true);
            }
		});
		mGeocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * 实例化定位工具
	 */
	private void initLocation() {
		// The client is created only once. High accuracy, with address lookup and no cached fixes,
		// so each request asks for a fresh position.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位
			mLocationOption.setNeedAddress(true);//获取地址
			mLocationOption.setLocationCacheEnable(false);
			mlocationClient.setLocationOption(mLocationOption);
		}
		// Registered again on every start, because onLocationChanged unregisters it after the
		// first callback.
		mlocationClient.setLocationListener(this);
	}

	private void startLocation() {
		initLocation();
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		MyLogger.kLog().d("aMapLocation:" + aMapLocation);
		// Each startLocation yields at most one fix: the first callback unregisters the listener
		// and stops the client.
		if (mlocationClient != null) {
			mlocationClient.unRegisterLocationListener(this);
			mlocationClient.stopLocation();
		}
		if (aMapLocation != null) {
			if (aMapLocation != null
					&& aMapLocation.getErrorCode() == 0) {
				LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				drawCenterCircle(latLng, true);
				latlngToAddress(latLng);
				// Returns before clearing the progress bar; the geocode callback started by
				// latlngToAddress clears it instead.
				return;
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
				MyLogger.kLog().e(errText);
			}
		}
		// Reached on a null location or a failed fix, so the progress bar does not stay visible.
		bar.cancelLoadProgressBar(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen signals a chosen place with resultCode 1, not RESULT_OK. A null intent
		// or extra throws, and the exception is caught and logged.
		if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == 1) {
			try {
				HmPositionTip hmPositionTip = (HmPositionTip) data.getSerializableExtra("HmPositionTip");
				// Only results with a non-empty POI id move the selection.
				if (hmPositionTip != null && !TextUtils.isEmpty(hmPositionTip.getPoiId())) {
					LatLng latLng = new LatLng(hmPositionTip.getLatitude(), hmPositionTip.getLongitude());
					latlngToAddress(latLng);
					drawCenterCircle(latLng, true);
				}
			} catch (Exception e) {
				MyLogger.kLog().e(e);
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 同步MapView生命周期，并停止定位和请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops and destroys the location client if one was ever created, and cancels any pending
        // save request so its callback does not run after the activity is gone.
        if (null != mlocationClient) {
            mlocationClient.unRegisterLocationListener(this);
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        BaseRequest.stopRequests(mModifyFamily);
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
