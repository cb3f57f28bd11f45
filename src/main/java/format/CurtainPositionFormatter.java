package format;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * Text of a curtain position as the frequently-used mode rows show it: the opening and, when the
 * curtain has slats, their angle. Same wording as PercentCurtainSettingFragment's mode rows.
 */
public final class CurtainPositionFormatter {

    private CurtainPositionFormatter() {
    }

    /**
     * 0 is "all off", 100 "all on", any other opening a percentage, e.g. 40 gives "40%". An angle of
     * 0 or more is appended in degrees, e.g. (40, 90) gives "40%、90°". -1 means the value is not
     * set: no opening gives an empty text, no angle gives the opening alone.
     */
    public static String format(int percent, int angle) {
        Context context = ViHomeProApp.getAppContext();
        String text;
        if (percent < 0) {
            text = "";
        } else if (percent == 0) {
            text = context.getString(R.string.all_off);
        } else if (percent == 100) {
            text = context.getString(R.string.all_on);
        } else {
            text = percent + "%";
        }
        if (angle < 0) {
            return text;
        }
        return text.isEmpty() ? angle + "°" : text + "、" + angle + "°";
    }
}
