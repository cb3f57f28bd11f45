/*
 * Shows messages and error descriptions as toasts, using one shared Toast held in a static field
 * and built lazily from the application context. Every public show path ends in showToastMessage,
 * which creates the Toast if needed. showCustomToast then inflates a new layout, sets the icon by
 * flag and the text, and reuses the shared Toast, so a new message replaces the previous view.
 * Error methods turn a code into text through ErrorMessages and show it with flag 1, which hides
 * the icon. The post methods do their lookups on the caller's thread and show the toast on the
 * Handler's thread.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.theme.ThemeDrawables;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ble.FailType;

public class ToastUtil {
    private Context context;

    private static final int TEXT_SIZE = 16;

    /**
     * Shared by every method; null until the first show, and set back to null by resetToast so the
     * next show builds a new one.
     */
    private static Toast toast;

    static Toast getToast() {
        return toast;
    }

    public static void resetToast() {
        if (toast != null) {
            toast = null;
        }
    }

    /**
     * The cancel runs later on the handler's thread and reads the field there, so it cancels
     * whichever toast exists at that moment; a null handler does nothing.
     */
    public static void cancelToastAsync(Handler handler) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getToast() != null)
                        getToast().cancel();
                }
            });
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * The resource string is used as a format pattern: a pattern of "Delete %s?" with "Lamp" gives
     * "Delete Lamp?".
     */
    public static String formatString(Context context, int res, String defaultName) {
        return String.format(context.getResources().getString(res), defaultName);
    }

    /**
     * Requires the shared toast to exist, which the public callers ensure before calling. A flage
     * of 0 shows the themed icon_right_normal drawable, 1 and 3 hide the icon, and 2 keeps the
     * layout's default image. A length of 0 means short; anything else means long.
     */
    private static void showCustomToast(String text, int flage, int length) {
        MyLogger.commLog().d("toast:" + text);
        LayoutInflater inflater = LayoutInflater
                .from(ViHomeProApp.getStaticContext());
        View layout = inflater.inflate(R.layout.customtoast, null);
        ImageView imageView = (ImageView) layout
                .findViewById(R.id.warningToast_iv);
        if (flage == 0) {
            imageView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), R.drawable.icon_right_normal)));
        } else if (flage == 1) {
            imageView.setVisibility(View.GONE);
        } else if (flage == 2) {

        } else if (flage == 3) {
            imageView.setVisibility(View.GONE);
        }

        TextView toastTv = (TextView) layout.findViewById(R.id.textToast_tv);
        toastTv.setText(text);
        toastTv.setTextSize(TEXT_SIZE);
        toast.setDuration(length == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showToast(int strId) {
        // Flag 3 hides the icon, and 0 gives the short duration.
        showToastWithFlag(strId, 3, 0);
    }

    /** The text form of showToast(int): same as showMessage. */
    public static void showToast(String text) {
        showMessage(text);
    }

    // Older forms still called by the first screens: the context is not needed any more (the app
    // context is used), flag and ifAddDevNo as in showToastWithFlag / showToastMessage.

    public static void showToast(Context context, int strId) {
        showToastWithFlag(strId, 3, 0);
    }

    public static void showToast(Context context, int strId, int flag, int ifAddDevNo) {
        showToastWithFlag(strId, flag, ifAddDevNo);
    }

    public static void showToast(Context context, String text, int flag, int ifAddDevNo) {
        showToastMessage(text, flag, ifAddDevNo);
    }

    public static void showToast(String text, int flag, int ifAddDevNo) {
        showToastMessage(text, flag, ifAddDevNo);
    }

    /**
     * duration: Toast.LENGTH_SHORT (0) or LENGTH_LONG.
     */
    public static void showToast(int strId, int duration) {
        showToastWithDuration(strId, duration);
    }

    public static void toastError(Context context, int errorCode) {
        showErrorToast(errorCode);
    }

    public static void toastError(int errorCode) {
        showErrorToast(errorCode);
    }

    /**
     * The second argument only sets the duration: 0 is short and anything else is long, because
     * showToastWithFlag reduces it to 0 or 1.
     */
    public static void showToastWithDuration(int strId, int ifAddDevNo) {
        showToastWithFlag(strId, 3, ifAddDevNo);
    }

    /**
     * The string is resolved through the application context before being shown.
     */
    public static void showToastWithFlag(int strId, int flag, int ifAddDevNo) {
        Context context = ViHomeProApp.getStaticContext();
        String text = context.getResources().getString(strId);
        showToastMessage(text, flag, ifAddDevNo == 0 ? 0 : 1);
    }

    /**
     * The text is resolved on the calling thread and shown on the handler's thread. With a null
     * handler the toast may still be created, but nothing is shown.
     */
    public static void postToastRes(Handler mhandler, int strId, final int flag, final int ifAddDevNo) {
        Context context = ViHomeProApp.getStaticContext();
        // The Toast is created here only when the calling thread has a Looper. Otherwise creation
        // waits until showToastMessage runs on the handler's thread.
        if (toast == null && Looper.myLooper() != null) {
            toast = new Toast(context);
        }
        String text = context.getResources().getString(strId);
        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(text, flag, ifAddDevNo == 0 ? 0 : 1);
                }
            });
        }
    }

    public static void postToast(Handler mhandler, final String text, final int flag, final int ifAddDevNo) {
        if (toast == null && Looper.myLooper() != null) {
            Context context = ViHomeProApp.getStaticContext();
            toast = new Toast(context);
        }
        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(text, flag, ifAddDevNo == 0 ? 0 : 1);
                }
            });
        }
    }

    /**
     * Nothing is shown for a successful event; otherwise its result code goes through
     * showErrorToast, so code 507 is still not shown.
     */
    public static void showEventError(BaseEvent event) {
        if (!event.isSuccess()) {
            int result = event.getResult();
            showErrorToast(result);
        }
    }

    public static void showMessage(String text) {
        showToastMessage(text, 3, 0);
    }


    /**
     * The try also covers Toast creation and inflation, so a failure here is printed and the
     * message is dropped instead of reaching the caller.
     */
    public static void showToastMessage(String text, int flag, int ifAddDevNo) {
        try {
            if (toast == null) {
                Context context = ViHomeProApp.getStaticContext();
                toast = new Toast(context);
            }
            showCustomToast(text, flag, ifAddDevNo == 0 ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only codes that ResultCodes2 marks as special are shown, without the icon, and the boolean
     * tells the caller whether anything was shown. The Toast is created even when nothing is
     * shown.
     */
    public static boolean showCodeToast(int errorCode) {
        Context context = ViHomeProApp.getStaticContext();
        if (toast == null) {
            toast = new Toast(context);
        }
        if (ResultCodes2.isSpecialCode(errorCode)) {
            String errorDes = ErrorMessages.getServerErrorMessage(context, errorCode);
            showToastMessage(errorDes, 1, 0);
            return true;
        }
        return false;
    }

    /**
     * The toast for the errors common to every request (showCodeToast): false when nothing was
     * shown, so the caller can show its own message.
     */
    public static boolean toastCommonError(int errorCode) {
        return showCodeToast(errorCode);
    }

    public static void showErrorToast(int errorCode) {
        // Code 507 is only logged and never shown.
        if (errorCode == 507) {
            MyLogger.kLog().d("电信设备连接非电信网络，不toast提示");
            return;
        }
        Context context = ViHomeProApp.getStaticContext();
        if (toast == null) {
            toast = new Toast(context);
        }
        String errorDes = ErrorMessages.getServerErrorMessage(context, errorCode);
        showToastMessage(errorDes, 1, 0);
    }

    /**
     * Same flow as showErrorToast, with the text built from the BLE failure type and code; no code
     * is skipped here.
     */
    public static void showBleError(FailType failType, int errorCode) {
        Context context = ViHomeProApp.getStaticContext();
        if (toast == null) {
            toast = new Toast(context);
        }
        String errorDes = ErrorMessages.getErrorMessage(context, failType, errorCode);
        showToastMessage(errorDes, 1, 0);
    }

    /**
     * The text comes from a JSON string given by the caller rather than from a code, and is shown
     * without the icon.
     */
    public static void showStringError(String jsonString) {
        Context context = ViHomeProApp.getStaticContext();
        if (toast == null) {
            toast = new Toast(context);
        }
        String errorDes = ErrorMessages.getThirdPartyErrorMessage(context, jsonString);
        showToastMessage(errorDes, 1, 0);
    }


    /** As showToastWithFlag: the string's toast with the flag and add-device marker. */
    public static void showResMessage(int strId, int flag, int ifAddDevNo) {
        showToastWithFlag(strId, flag, ifAddDevNo);
    }
}
