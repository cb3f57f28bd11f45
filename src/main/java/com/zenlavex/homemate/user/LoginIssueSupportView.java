/*
 * A support banner that shows itself when RetryLimitMonitor reports the retry limit reached and
 * hides otherwise. Tapping its toUploadLogin row opens the Flutter page UploadLogPage. The view
 * listens to the shared monitor only while attached to a window, so a detached view gets no
 * updates and the monitor drops its reference.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.R;

import java.util.HashMap;

public class LoginIssueSupportView extends RelativeLayout implements View.OnClickListener, RetryLimitMonitor.RetryLimitListener {
    private RelativeLayout uploadLoginView;

    public LoginIssueSupportView(Context context) {
        this(context, null);
    }

    public LoginIssueSupportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginIssueSupportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chain ends here or in the four-argument form; both inflate the layout
        // with this view as parent, so its children join this RelativeLayout.
        initLayout(context);
    }

    public LoginIssueSupportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }
    private void initLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_login_issue_support, this);
        uploadLoginView = (RelativeLayout) view.findViewById(R.id.toUploadLogin);
        uploadLoginView.setOnClickListener(this);
    }

    @Override
    public void onLimitChanged(boolean limitReached) {
        if (limitReached) {
            // 显示上传日志view
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 监听
        RetryLimitMonitor.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toUploadLogin) {
            // Opens the page with empty arguments, request code 0 and as an opaque route.
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder().pageName("UploadLogPage")
                    .arguments(new HashMap<>()).requestCode(0).opaque(true).build();
            FlutterBoost.instance().open(options);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消监听
        RetryLimitMonitor.getInstance().removeListener(this);
    }
}
