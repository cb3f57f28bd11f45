/*
 * Shows a logout confirmation popup built from popup_logout and passes only the logout choice to
 * its listener. show2 inflates the layout and routes clicks on the root container, the logout text
 * and the cancel text to the same onClick. It then hands the view to CommonPopup.show. Any of
 * those clicks dismisses the popup, and only tv_logout calls listener.logout() first.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.popup.CommonPopup;

public class LogoutPopup extends CommonPopup implements View.OnClickListener {

    private LogoutListener listener;

    public LogoutPopup(Context context, LogoutListener listener) {
        // show2 inflates with this context, so it must be set before show2 runs.
        this.mCommonPopupContext = context;
        this.listener = listener;
    }

    public void show2() {
        View root = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_logout, null);
        ConstraintLayout parent = root.findViewById(R.id.parent);
        TextView logoutText = root.findViewById(R.id.tv_logout);
        TextView cancel = root.findViewById(R.id.tv_cancel);
        parent.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        cancel.setOnClickListener(this);
        show(mCommonPopupContext, root, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                listener.logout();
                break;
        }
        dismiss();
    }

    public interface LogoutListener {
        void logout();
    }

}
