package com.zenlavex.homemate.view.captcha;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog holding a {@link Captcha}; the layout given should hold one (if it doesn't, the dialog
 * shows a Captcha of its own).
 */
public class CaptchaDialog extends Dialog {
    private final Captcha captcha;

    public CaptchaDialog(Context context, int layoutId) {
        super(context);
        View content = View.inflate(context, layoutId, null);
        Captcha found = findCaptcha(content);
        if (found != null) {
            setContentView(content);
            captcha = found;
        } else {
            captcha = new Captcha(context);
            setContentView(captcha);
        }
    }

    private static Captcha findCaptcha(View view) {
        if (view instanceof Captcha) {
            return (Captcha) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Captcha captcha = findCaptcha(group.getChildAt(i));
                if (captcha != null) {
                    return captcha;
                }
            }
        }
        return null;
    }

    public void setCaptchaListener(Captcha.CaptchaListener listener) {
        captcha.setCaptchaListener(listener);
    }

    public Captcha getCaptcha() {
        return captcha;
    }
}
