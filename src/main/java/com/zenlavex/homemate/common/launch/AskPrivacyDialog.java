/*
 * Shows a full-screen privacy consent dialog and reports the user's choice to a
 * PrivacyResultListener once it closes. onCreate picks the link colour and starts a user protocol
 * query, whose result is stored in AppConstants.sharedLockObject. onCreateDialog inflates the
 * layout, wires the agree and disagree controls and fills both tip texts; the second tip carries
 * clickable, coloured links to the user license and the privacy policy. A click records the choice
 * in agreed and dismisses the dialog, and onDismiss passes agreed to the listener, so the listener
 * must be set before the dialog closes.
 */
package com.zenlavex.homemate.common.launch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.user.UpdateNotifyVo;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.user.UserProtocolRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;

public class AskPrivacyDialog extends DialogFragment implements
		View.OnClickListener {

	private TextView disagreeView;
	private TextView privacyTip1View;
	private TextView privacyTip2View;
	private Button agreeButton;
	private Dialog dialog;

	/**
	 * Hex colour for both link spans. onCreate may replace it with the app setting's font colour,
	 * and an empty value makes highlightLinks use R.color.green instead.
	 */
	protected String highlightColor = "#F18F00";//默认橙色
	/**
	 * Stays false unless the agree button was clicked, so closing through the disagree view or a
	 * touch outside reports false.
	 */
	private boolean agreed;


	/**
	 * Fills the privacy_tip2 format with the privacy policy title and then the user license title;
	 * highlightLinks later searches for these same strings to place its spans.
	 */
	private String buildTip2Text() {
		return String.format(getResources().getString(
						R.string.privacy_tip2),
				getString(R.string.Localizable_Privacy),
				getString(R.string.localizable_userlicense)
		);
	}

	private SpannableString highlightLinks(String textString) {
		String localizable_userlicense = getString(R.string.localizable_userlicense);
		String conversational_local = getString(R.string.Localizable_Privacy);
		// Each link range starts at the first occurrence of its title. If a title is absent,
		// indexOf gives -1 and setSpan throws; the exception is logged and the text is returned
		// with only the spans set before that point.
		int licenseIndex = textString.indexOf(localizable_userlicense);
		int licenseIndexEnd = licenseIndex + localizable_userlicense.length();
		int privacyIndex = textString.indexOf(conversational_local);
		int privacyIndexEnd = privacyIndex + conversational_local.length();

		SpannableString style = new SpannableString(textString);
		try {
			// Each span opens its document through the hosting activity and turns off the default
			// underline, so only the colour marks the link.
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					UserProtocolHelper.openUserLicense(getActivity());
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			};
			style.setSpan(clickableSpan, licenseIndex, licenseIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					UserProtocolHelper.openPrivacyPolicy(getActivity());
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			};
			style.setSpan(clickableSpan, privacyIndex, privacyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Exception e){
			MyLogger.commLog().e(e);
		}

		try {
			if (!TextUtils.isEmpty(highlightColor)) {
				style.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), licenseIndex, licenseIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
				style.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), privacyIndex, privacyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), licenseIndex, licenseIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyIndex, privacyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}catch (IndexOutOfBoundsException e){
			MyLogger.commLog().e(e);
		}catch (Resources.NotFoundException e){
			MyLogger.commLog().e(e);
		}
		return style;
	}


	private void initViews(View view) {
		if (view == null) {
			return;
		}

		disagreeView = (TextView) view.findViewById(R.id.tvDisagree);
		agreeButton = (Button) view.findViewById(R.id.btnAgree);
		disagreeView.setOnClickListener(this);
		agreeButton.setOnClickListener(this);

		privacyTip1View = (TextView) view.findViewById(R.id.tvPrivacyTip1);
		privacyTip2View = (TextView) view.findViewById(R.id.tvPrivacyTip2);

		// LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
		// links would only be coloured.
		privacyTip2View.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTip2View.setText(highlightLinks(buildTip2Text()));
		privacyTip1View.setText(String.format(getString(R.string.privacy_tip1), getString(R.string.app_name)));
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Both branches store the choice before dismiss, because onDismiss reads agreed to report
		// the result.
		if(id == R.id.tvDisagree){
			agreed =false;
			dismiss();
		}else if(id == R.id.btnAgree){
			agreed = true;
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The font colour is read only when the app settings object exists; otherwise the orange
		// default stays.
		if (ViHomeApplication.sAppSetting != null) {
			highlightColor = AppSettingUtil.getFontColor();
		}
		MyLogger.wlog().i("弹窗隐私政策");
		// The callback stores the returned protocol info in the static
		// AppConstants.sharedLockObject, which outlives this dialog.
		UserProtocolRequest request = new UserProtocolRequest() {
			@Override
			public void queryUserProtocolCallBack(UpdateNotifyVo updateNotifyVo) {
				super.queryUserProtocolCallBack(updateNotifyVo);
				AppConstants.sharedLockObject = updateNotifyVo;

			}
		};

		request.queryUserProtocol(AppConstants.BRAND_NAME, CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_confirm_privacy, null);
		dialog = new Dialog(getActivity(), R.style.PrivacyMyDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Registering this fragment as the dismiss listener routes every close, by a button or by
		// a touch outside, into onDismiss below.
		dialog.setOnDismissListener(this);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		initViews(view);
		// The skin is applied after initViews, so it runs on the fully populated view.
		SkinManager.applySkin(view, true);
		return dialog;
	}

	private PrivacyResultListener resultListener;
	public void setResultListener(PrivacyResultListener listener){
		this.resultListener = listener;
	}


	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// DialogFragment builds the dialog before this view, so getDialog() is already set here.
		// The window's default background is replaced with a transparent one.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDismiss(@NonNull final DialogInterface dialog) {
		// The result is reported after the base dismissal; with no listener set, the choice is
		// dropped.
		super.onDismiss(dialog);
		if(resultListener!=null){
			resultListener.onPrivacyResult(agreed);
		}
	}

}
