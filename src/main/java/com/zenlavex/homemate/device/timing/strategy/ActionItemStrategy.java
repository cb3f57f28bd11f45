/*
 * Shows a timing's chosen action as an action view followed by a right arrow, and lets the user
 * change it. setContainer builds those views, setFooterLayout takes the layout that receives
 * clicks, and setMode hides that layout for modes 3 and 5. A click opens the security-type dialog
 * in mode 4, which reports back through onActionChanged. In other modes it starts the
 * action-selection screen. setAction stores the action, shows it and passes it to the listener.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.timing.SecurityTypeDialog;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.ActionView;

public class ActionItemStrategy implements TimingStrategy, View.OnClickListener,
		OnActionChangedListener {
	private OnActionChangedListener listener;

	/**
	 * Footer layout from setFooterLayout. It takes the clicks and its visibility follows the mode.
	 * It is a different view from the one passed to setContainer.
	 */
	private LinearLayout container;

	private ActionView actionView;
	private Action action;
	private Activity activity;
	private Device device;
	private SecurityTypeDialog actionHelper;
	/**
	 * Last mode given to setMode; onClick reads it to choose between the dialog and the selection
	 * screen.
	 */
	private int actionType;

	public ActionItemStrategy(Activity activity) {
		this.activity = activity;
		actionHelper = new SecurityTypeDialog(activity);
	}

	private void notifyChanged(Action action) {
		if (listener != null) {
			listener.onActionChanged(action);
		}
	}

	@Override
	public void setListener(OnActionChangedListener listener) {
		this.listener = listener;
	}


	@Override
	public void setTiming(Timing timing) {
	}

	@Override
	public void setAction(Action action) {
	this.action = action;
		// actionView exists only after setContainer has run, so setContainer must come first.
		actionView.setAction(action);
		notifyChanged(action);
	}

	@Override
	public void setContainer(ViewGroup container) {
		// The parameter shadows the field, so this clears and fills the passed view, not the
		// footer layout.
		container.removeAllViews();
		actionView = new ActionView(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.arrow_right_small);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		actionView.setActionTextColor(ContextCompat.getColor(activity, R.color.gray_deep), true);
		container.addView(actionView);
		container.addView(imageView);
	}

	@Override
	public void setFooterLayout(LinearLayout LinearLayout) {
		container = LinearLayout;
		if (container != null) {
			container.setOnClickListener(this);
		}
	}

	@Override
	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public void setHeaderLayout(LinearLayout LinearLayout) {

	}

	@Override
	public void setMode(int mode) {
		// container is used here without a null check, so setFooterLayout must have set a non-null
		// layout before this call.
		actionType = mode;
		// modes 3 and 5 have no selectable action item
		container.setVisibility((mode == 3 || mode == 5) ? View.GONE : View.VISIBLE);
	}


	@Override
	public void onActionChanged(Action action) {
		setAction(action);
	}

	@Override
	public void onClick(View v) {
		// mode 4 picks the action through the dialog instead of a separate screen
		if (actionType == 4) {
			actionHelper.setAction(action);
			// Registering this strategy routes the dialog's choice back through onActionChanged
			// and on into setAction.
			actionHelper.setListener(this);
			actionHelper.loadSecurityStatus();
		} else {
			ActivityTool.startSelectActionActivity(activity, 1, 0,device, action,null);
		}
	}
}
