/*
 * Bottom sheet with two wheels, rated current in amps and delay in minutes; the delay wheel and
 * its labels are hidden when isShowTimeWheel is false. show() inflates the layout, finds the
 * views, fills both lists through initDatas and slides the panel in. Confirm passes the values at
 * the selected wheel positions to ITimeListener. Cancel and confirm both play the out animation,
 * and every button then dismisses 200 ms later through the handler.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.NumberWheelAdapter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择
 * 
 */
public class ElectricDataSelectPopup extends CommonPopup implements View.OnClickListener,TosGallery.OnEndFlingListener{
    /**
     * maxValue is the top entry of the current list; value is the current to preselect.
     */
    private int maxValue, value;

	private TextView cancel_tv;
	
	private WheelView electricView;
	
	private WheelView timeView;
	private TextView mCurrentTv;
	private TextView mTimeTv;
	/**
	 * 额定电流列表
	 */
	private List<Integer> electricList = new ArrayList<Integer>();
	/**
	 * 延时列表
	 */
	private List<Integer> timeList = new ArrayList<Integer>();

	/**
	 * 延时列表
	 */
    private int[] times = {
          0,  1, 2, 3, 5, 10, 20, 30, 60
    };

	private LinearLayout wheel_ll;
	private Context mContext;

	private ITimeListener timeListener;
	private int topicColor ;
	private int time;

	private boolean isShowTimeWheel;//显示延时

	public ElectricDataSelectPopup(Context mContext, int max, int value, int time,boolean isShowTimeWheel) {
		this.mContext = mContext;
		maxValue = max;
		this.value = value;
		this.time = time;
		this.isShowTimeWheel = isShowTimeWheel;
		topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
	}

	private void inAnim() {
		wheel_ll.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top_in));
	}

	private void initDatas() {
		electricList.clear();
		// The current list starts at 2 when the delay wheel is shown and at 1 otherwise; for
		// example, max 5 with delay gives 2, 3, 4, 5.
		int startValue =isShowTimeWheel?2:1;
		for (int i = startValue; i <= maxValue; i++) {
			electricList.add(i);
		}

		timeList.clear();
		for (int time:times
		     ) {
			timeList.add(time);
		}

		electricView.setAdapter(new NumberWheelAdapter(mContext, electricList, "A"));
		electricView.setOnEndFlingListener(this);
		// Caps the preselected current; for example, value 40 with max 32 selects 32.
		if(value>maxValue){
			value = maxValue;
		}
		electricView.setSelection(electricList.indexOf(value));

		NumberWheelAdapter timeAdapter = new NumberWheelAdapter(mContext, timeList, mContext.getString(R.string.time_minutes));
		timeAdapter.setType(1);
		timeView.setAdapter(timeAdapter);
		timeView.setOnEndFlingListener(this);
		// Selects the entry equal to time from the fixed delay set 0, 1, 2, 3, 5, 10, 20, 30, 60.
		timeView.setSelection(timeList.indexOf(time));
	}

	/**
	 * Used only for the delayed dismiss; any message dismisses. It is bound to the looper of the
	 * thread that creates the popup.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();
		}
	};

	@Override
	public void dismissPopupDelay() {
		// Clearing earlier messages leaves a single dismiss, 200 ms after the last request.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0,200);
	}


	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			outAnim();
			dismissPopupDelay();
			break;
		case R.id.confirm_tv:
			if (null != timeListener) {
				// Values are taken from the lists by the wheels' selected positions, so each list
				// must match its wheel's adapter.
				timeListener.onTimeReturn(electricList.get(electricView.getSelectedItemPosition()),timeList.get(timeView.getSelectedItemPosition()));
			}
			outAnim();
			dismissPopupDelay();
			break;
			case R.id.v1:
				// The mask tap dismisses without the out animation.
				dismissPopupDelay();
				break;
			default:
				break;
		}
	}



	public void outAnim() {
		wheel_ll.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top_out));
	}

	public void setTimeListener(ITimeListener timeListener) {
		this.timeListener = timeListener;
	}

	/**
	 * 时间选择接口
	 * 
	 *
	 */
	public interface ITimeListener {
		/** 返回时间
		 * @param electricValue
		 * @param timeValue */
		public void onTimeReturn(int electricValue, int timeValue);
	}

	public void show() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_electric_select, null);
        wheel_ll = (LinearLayout) view.findViewById(R.id.wheel_ll);

        electricView = (WheelView) view.findViewById(R.id.electricView);
        timeView = (WheelView) view.findViewById(R.id.timeView);
		mCurrentTv = (TextView) view.findViewById(R.id.currentTv);
		mTimeTv = (TextView) view.findViewById(R.id.timeTv);

		if (!isShowTimeWheel){
			timeView.setVisibility(View.GONE);
			mCurrentTv.setVisibility(View.GONE);
			mTimeTv.setVisibility(View.GONE);
		}
		// Must run after the wheels are found, since it sets their adapters and selections.
		initDatas();
		inAnim();
		cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		cancel_tv.setTextColor(topicColor);
		cancel_tv.setOnClickListener(this);
		((TextView) view.findViewById(R.id.confirm_tv)).setTextColor(topicColor);
		((TextView) view.findViewById(R.id.titleTv)).setTextColor(mContext.getResources().getColor(R.color.black));
		view.findViewById(R.id.confirm_tv).setOnClickListener(this);
		view.findViewById(R.id.v1).setOnClickListener(this);
		show(mContext, view, true);

	}
    @Override
    public void onEndFling(TosGallery gallery) {
        // Re-applies the current selection when a fling ends on either wheel.
        gallery.setSelection(gallery.getSelectedItemPosition());
    }

}
