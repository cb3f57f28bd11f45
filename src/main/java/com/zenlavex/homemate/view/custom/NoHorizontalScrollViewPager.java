/*
 * A ViewPager whose swiping can be switched off: while disableScroll is true, which is the
 * default, it neither intercepts nor handles touches, so its pages receive them. Exceptions from
 * the pager's own intercept logic are logged and treated as not intercepting.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class NoHorizontalScrollViewPager extends ViewPager {

	private boolean disableScroll = true;

	public boolean isDisableScroll() {
		return disableScroll;
	}

	public void setDisableScroll(boolean disableScroll) {
		this.disableScroll = disableScroll;
	}

	public NoHorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoHorizontalScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Sent on every event, even when scrolling is disabled, so an enclosing container never
		// takes over the gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}

	// 父类拦截时抛出的异常只记录日志，不向外抛出
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (disableScroll) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			MyLogger.aLog().e(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (disableScroll) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
