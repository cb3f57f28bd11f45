/*
 * A compound view that shows a scrollable time line for one day, with a label above it holding the
 * selected date and time. The scroll view reports scrolled times back through onScrollToTime, and
 * the label and UpdateTimeCallBack then receive the date prefix plus that time. setDate sets the
 * prefix and rewinds the view to midnight. Most other public methods pass straight through to the
 * inner CustomerScrollView, which also serves as the target for video-ready and video-stop
 * notices.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.CloudRecordInfo;
import com.zenlavex.homemate.R;

import java.util.ArrayList;

public class TimeLineView extends RelativeLayout implements OnScrollToTimeListener{

	private CustomerScrollView scrollView;
	private Context context;
	private TextView timeText;
	private OnVideoStateOkListener videoStateListener;
	private UpdateTimeCallBack updateTimeCallBack;
	/**
	 * Day prefix in yyyy-MM-dd form, built by setDate and put before every time shown in the label
	 * or passed to the callback.
	 */
	private String date;

	public TimeLineView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	
	/**
	 * Puts the label and callback at midnight of the current date, then scrolls back to the left
	 * edge while keeping the vertical offset.
	 */
	private void refreshTime(){
		timeText.setText(date + " 00:00:00");
		// updateTimeCallBack is used without a null check, so setUpdateTimeCallBack must be called
		// before setDate or any scroll report.
		updateTimeCallBack.onTimeUpdated(date + " 00:00:00");
		scrollView.reset();
		scrollView.scrollTo(0, scrollView.getScrollY());
	}

	/**
	 * The layout is inflated without a root and then added, so the inflated view becomes the only
	 * child of this layout.
	 */
	private void initView() {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_line_view, null);
		timeText = (TextView) view.findViewById(R.id.time);
		scrollView = (CustomerScrollView) view.findViewById(R.id.scrollview);
		addView(view);
		// This view listens for scrolled times, and the scroll view itself receives the video
		// state notices.
		scrollView.setOnscrollToTimeListener(this);
		setOnVideoStateOkListener(scrollView);
	}
	
	private void setOnVideoStateOkListener(OnVideoStateOkListener listener){
		videoStateListener = listener;
	}

	/**
	 * The scroll view may report from another thread, so the label is updated on the UI thread;
	 * this needs the context to be an Activity.
	 */
	@Override
	public void onScrollToTime(final String time) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				timeText.setText(date + " " + time);
				updateTimeCallBack.onTimeUpdated(date + " " + time);
			}
		});

	}
	
	public void hideTime(){
		timeText.setVisibility(GONE);
	}
	
	public CustomerScrollView getScrollView(){
		return scrollView;
	}
	
	public long getScrolledTime(){
		return scrollView.getSelectNowTime();
	}
	
	/**
	 * Returns the label text, which is the date prefix plus the last time shown.
	 */
	public String getTime(){
		return timeText.getText().toString();
	}
	
	public void seekToTime(long time){
		scrollView.scrollToTime(time, false);
	}
	
	public void showTime(){
		timeText.setVisibility(VISIBLE);
	}
	
	public void resetScrollView(){
		scrollView.startPlayTimer();
	}
	
	public void scrollToIndex(int i){
		scrollView.setPlayState(i);
	}
	
	public void notifyVideoReady() {
		if (videoStateListener != null) {
			videoStateListener.onVideoReady();
		}
	}

	public void notifyVideoStop() {
		if (videoStateListener != null) {
			videoStateListener.onVideoStop();
		}
	}
	
	public void setCanScroll(boolean isCanScroll) {
		scrollView.setCanScroll(isCanScroll);
	}
	
	/**
	 * Single-digit months and days get a leading zero, so month 3 and day 9 give "-03-09"; the
	 * month is appended as given, not shifted.
	 */
	public void setDate(int year, int month, int day){
		StringBuilder dateBuilder = new StringBuilder();
		dateBuilder.append(year).append("-");
		if(month < 10){
			dateBuilder.append(0);
		}
		dateBuilder.append(month).append("-");
		if(day < 10){
			dateBuilder.append(0);
		}
		date = dateBuilder.append(day).toString();
		refreshTime();
	}
	
	public void setOnControllListener(TimeLineControlListener listener){
		scrollView.setOnControllListener(listener);
	}

	public void setOutSideScrollListener(com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView.OutsideScrollListener outSideScrollListener) {
		scrollView.setOutSideScrollListener(outSideScrollListener);
	}

	public void setPlayRate(double rate) {
		scrollView.setPlayRate(rate);
	}

	public void setRecordInfoList(ArrayList<CloudRecordInfo> list) {
		scrollView.setRecordInfoList(list);
	}

	public void setScrollViewOnTouchListener(CustomerScrollView.ScrollTouchListener listener) {
		scrollView.setScrollViewOnTouchListener(listener);
	}
	
	public void setUpdateTimeCallBack(UpdateTimeCallBack updateTimeCallBack) {
		this.updateTimeCallBack = updateTimeCallBack;
	}

	/**
	 * Receives the same date-prefixed string put in the label; scroll reports arrive on the UI
	 * thread.
	 */
	public interface UpdateTimeCallBack {
		void onTimeUpdated(String time);
	}
	
}
