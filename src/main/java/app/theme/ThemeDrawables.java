/*
 * Builds theme-coloured drawables and colour lists for buttons, icons, checkboxes, inputs and
 * progress bars. It reads two colours, the topic colour and the font colour, from the app settings
 * once when the class loads, falls back to ORANGE for either one that is empty, and keeps both in
 * static fields that every method reads. Most methods parse the topic colour and do one of two
 * things: tint a resource drawable with a SRC_ATOP colour filter, or build GradientDrawable
 * shapes. They then join the per-state variants into a StateListDrawable or ColorStateList, which
 * shows the first row that matches, so the order of addState calls decides what each state shows.
 * Methods with no Context parameter use the static context taken from ViHomeProApp at class load.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ImageUtils2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ColorUtils;

public class ThemeDrawables {
    public final static String ORANGE = "#F18F00";
    public final static String RED = "#E64E4E";
    public final static String WHITE = "#FFFFFF";
    public final static String SILVER = "#C8C8C8";
    public final static String LIGHT_GRAY = "#CCCCCC";
    public final static String DARK_GRAY = "#4a4a4a";
    public final static String GRAY = "#898989";
    public final static String MID_GRAY = "#909090";

    /**
     * Taken once while the class initialises, before the static block builds INSTANCE.
     * getTriColorStateDrawable, getBiColorStateDrawable, getRoundButtonBackground,
     * getAlphaRoundBackground, getProgressButtonBackground and the dot backgrounds rely on it
     * because they take no Context.
     */
    private static Context context = ViHomeProApp.getStaticContext();

    /**
     * Shared state sets. A negative attribute means that state must be false, so this row needs
     * enabled and not pressed. Many StateListDrawables reuse these arrays, so they must never be
     * modified after creation.
     */
    private static int[] enabledNotPressedState = new int[]{
            -android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static int[] enabledUnselectedState = new int[]{
            -android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_enabled};
    private static int[] selectedEnabledState = new int[]{
            android.R.attr.state_selected, android.R.attr.state_enabled};
    private static int[] pressedEnabledState = new int[]{
            android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static int[] disabledState = new int[]{
            -android.R.attr.state_enabled};

    /**
     * Eager singleton. It is created in the static block, so getInstance never returns null once
     * the class has loaded.
     */
    private static ThemeDrawables INSTANCE;
    /**
     * Set only by the constructor, which runs once from the static block. Because neither field
     * has an initializer, nothing overwrites the values the constructor stores. Later changes to
     * the settings are not reflected here.
     */
    private static String fontColor;
    private static String topicColor;

    static {
        // Runs after context and the state arrays are initialised, because static initializers run
        // in textual order. The constructor therefore sees those fields already set.
        INSTANCE = new ThemeDrawables();
    }
    /**
     * Turns a packed ARGB int into "#rrggbb" with lowercase hex and drops the alpha byte. For
     * example, 0xFFF18F00 gives r = 0xF1, g = 0x8F and b = 0x00, which become "f1", "8f" and "00",
     * so the result is "#f18f00". Each partial buffer is logged as it grows.
     */
    public String toHexColor(int color) {
        // The mask keeps bits 16 to 23 before the shift, so the sign of a negative ARGB int (alpha
        // of 0x80 or more) cannot leak into r.
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = (color & 0xff);

        StringBuffer buffer = new StringBuffer();
        buffer.append("#");
        buffer.append(toHexPair(r));
        MyLogger.ylog().i("changeColor1: " + buffer);
        buffer.append(toHexPair(g));
        MyLogger.ylog().i("changeColor2: " + buffer);
        buffer.append(toHexPair(b));
        MyLogger.ylog().i("changeColor3: " + buffer);
        return buffer.toString();
    }


    /**
     * Private, so INSTANCE is the only object. The settings are read only when
     * ViHomeApplication.sAppSetting is non-null. Otherwise both colours keep whatever the static
     * fields hold, which on the first run is null, and then the empty checks replace them with
     * ORANGE.
     */
    private ThemeDrawables() {
        if (ViHomeApplication.sAppSetting != null) {
            fontColor = AppSettingUtil.getFontColor();
            topicColor = AppSettingUtil.getTopicColor();
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing setting and a blank setting
        // both end up as ORANGE.
        if (TextUtils.isEmpty(fontColor)) {
            fontColor = ThemeDrawables.ORANGE;
        }

        if (TextUtils.isEmpty(topicColor)) {
            topicColor = ThemeDrawables.ORANGE;
        }
    }

    public static ThemeDrawables getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so it can be used without the instance. The stroke width and radius are raw pixels,
     * because nothing converts them from dp here. getAlphaRoundBackground passes 4 and 100.
     */
    public static GradientDrawable createRoundedDrawable(int color, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Catches any exception from parsing, including a null or malformed topicColor, logs it and
     * returns ORANGE. This differs from most of the other methods, which call
     * Color.parseColor(topicColor) directly and let such an exception propagate.
     */
    public int getTopicColorInt() {
        try {
            return Color.parseColor(topicColor);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
            return Color.parseColor(ORANGE);
        }
    }
    /**
     * Same fallback as getTopicColorInt, applied to fontColor.
     */
    public int getFontColorInt() {
        try {
            return Color.parseColor(fontColor);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
            return Color.parseColor(ORANGE);
        }
    }
    /**
     * Normalises the stored font colour through toHexColor. "#F18F00" comes back as "#f18f00", and
     * an eight-digit value loses its alpha digits.
     */
    public String getFontColorHex() {
        return toHexColor(getFontColorInt());
    }

    public String getTopicColorHex() {
        return toHexColor(getTopicColorInt());
    }

    /**
     * Parses with no fallback, so a topicColor that does not parse throws here, where
     * getTopicColorInt would return ORANGE.
     */
    public int getTopicColor(Context context) {
        return Color.parseColor(topicColor);
    }

    /**
     * Pads single-digit components to two characters. 0 becomes "0" and then "00", and 0x8F stays
     * "8f". Inputs are 0 to 255, so the result is never more than two characters.
     */
    private String toHexPair(int i) {
        String temp = Integer.toHexString(i);
        StringBuilder sb = new StringBuilder();
        if (temp.length() < 2) {
            sb.append("0");
        }
        sb.append(temp);
        return sb.toString();
    }
    /**
     * Font colour for the enabled, pressed and focused rows, and SILVER for disabled. The argument
     * order of createColorStateList is enabled, pressed, focused, disabled.
     */
    public ColorStateList getFontColorList(Context context) {
        return createColorStateList(Color.parseColor(fontColor), Color.parseColor(fontColor), Color.parseColor(fontColor),
                Color.parseColor(SILVER));
    }

    /**
     * A pressed view gets white and every other row gets the font colour, including disabled.
     */
    public ColorStateList getWhiteFontColorList(Context context) {
        return createColorStateList(Color.parseColor(fontColor), context.getResources().getColor(R.color.white),
                Color.parseColor(fontColor), Color.parseColor(fontColor));
    }

    /**
     * Like getWhiteFontColorList, but a disabled view gets SILVER instead of the font colour.
     */
    public ColorStateList getWhiteSilverColorList(Context context) {
        return createColorStateList(Color.parseColor(fontColor), context.getResources().getColor(R.color.white),
                Color.parseColor(fontColor), Color.parseColor(SILVER));
    }

    /**
     * A disabled view gets the font colour at alpha 127 of 255, about half opacity. A pressed view
     * gets white.
     */
    public ColorStateList getWhiteAlphaColorList(Context context) {
        return createColorStateList(Color.parseColor(fontColor), context.getResources().getColor(R.color.white),
                Color.parseColor(fontColor), ColorUtils.setColorAlpha(127, Color.parseColor(fontColor)));
    }

    /**
     * Tints topicDrawable in place with the topic colour and wraps it for both pressed and
     * unpressed, so its look does not change on press.
     */
    public StateListDrawable getTopicStateDrawable(Drawable topicDrawable) {
        return getStateDrawable(topicColor, topicDrawable);
    }

    /**
     * Rows are matched in order. An enabled, unpressed view shows topicDrawable1 untinted. Any
     * other unpressed view, such as a disabled one, falls to the second row. Any pressed view
     * falls to the third. Both of those show topicDrawable2 tinted in place with the topic colour.
     */
    public StateListDrawable getDualStateDrawable(Drawable topicDrawable1, Drawable topicDrawable2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable enabledPressedDrawable = applyColorFilter(topicColor, topicDrawable2);

        stateListDrawable.addState(enabledNotPressedState, topicDrawable1);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, enabledPressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, enabledPressedDrawable);

        return stateListDrawable;
    }

    /**
     * Normal and pressed drawables are tinted in place with the topic colour, and disabledDrawable
     * is used as passed. A pressed view matches the second row even when disabled. A disabled view
     * that is not pressed reaches the third row.
     */
    public StateListDrawable getThreeStateDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable disabledDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable tintedNormalDrawable = applyColorFilter(topicColor, normalDrawable);
        Drawable tintedPressedDrawable = applyColorFilter(topicColor, pressedDrawable);
        stateListDrawable.addState(enabledNotPressedState, tintedNormalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, tintedPressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return stateListDrawable;
    }

    /**
     * An empty colour falls back to topicColor, with an error logged. The drawable is tinted in
     * place, and the same instance serves both rows, so press state does not change its look.
     */
    public StateListDrawable getStateDrawable(String color, Drawable drawable) {
        if (StringUtil2.isEmpty(color)) {
            MyLogger.hlog().e("the param color is null, you should check your param");
            color = topicColor;
        }
        StateListDrawable statesDrawable = new StateListDrawable();
        Drawable colorFilterDrawable = applyColorFilter(color, drawable);
        statesDrawable.addState(new int[]{-android.R.attr.state_pressed}, colorFilterDrawable);
        statesDrawable.addState(new int[]{android.R.attr.state_pressed}, colorFilterDrawable);
        return statesDrawable;
    }
    /**
     * Loads drawableRes three times and mutates each copy, so each copy holds its own tint. Each
     * empty colour falls back to topicColor on its own.
     */
    public StateListDrawable getTriColorStateDrawable(String enableColor, String pressedColor, String disabledColor, int drawableRes) {
        if (StringUtil2.isEmpty(enableColor)) {
            MyLogger.hlog().e("the param enableColor is null, you should check your param");
            enableColor = topicColor;
        }

        if (StringUtil2.isEmpty(pressedColor)) {
            MyLogger.hlog().e("the param enableColor is null, you should check your param");
            pressedColor = topicColor;
        }

        if (StringUtil2.isEmpty(disabledColor)) {
            MyLogger.hlog().e("the param disableColor is null, you should check your param");
            disabledColor = topicColor;
        }

        StateListDrawable statesDrawable = new StateListDrawable();

        Drawable enabledDrawable = this.getTintedDrawable(context, enableColor, drawableRes, true);

        Drawable pressedDrawable = this.getTintedDrawable(context, pressedColor, drawableRes, true);

        Drawable disabledDrawable = this.getTintedDrawable(context, disabledColor, drawableRes, true);

        // Order matters. An enabled view that is not pressed stops at the first row, a pressed
        // enabled view at the second, and any disabled view at the third. Example: an enabled view
        // being pressed skips row one because row one needs not-pressed, and shows pressedColor.
        statesDrawable.addState(enabledNotPressedState, enabledDrawable);

        statesDrawable.addState(pressedEnabledState, pressedDrawable);

        statesDrawable.addState(disabledState, disabledDrawable);

        return statesDrawable;
    }

    /**
     * Builds two mutated copies of the same resource, one in defaultColor and one in
     * highlightColor. Each empty colour falls back to topicColor.
     */
    public StateListDrawable getBiColorStateDrawable(String defaultColor, String highlightColor, int drawableResId) {
        if (StringUtil2.isEmpty(defaultColor)) {
            MyLogger.hlog().e("the param enableColor is null, you should check your param");
            defaultColor = topicColor;
        }

        if (StringUtil2.isEmpty(highlightColor)) {
            MyLogger.hlog().e("the param enableColor is null, you should check your param");
            highlightColor = topicColor;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable defaultDrawable = this.getTintedDrawable(context, defaultColor, drawableResId, true);

        Drawable highlightDrawable = this.getTintedDrawable(context, highlightColor, drawableResId, true);

        // The first row needs enabled, not pressed and not selected. A selected or pressed enabled
        // view gets the highlight copy. A disabled view matches none of the three rows.
        stateListDrawable.addState(enabledUnselectedState, defaultDrawable);

        stateListDrawable.addState(selectedEnabledState, highlightDrawable);

        stateListDrawable.addState(pressedEnabledState, highlightDrawable);

        return stateListDrawable;
    }

    /**
     * In right-to-left languages the icon goes through a bitmap, is flipped horizontally and
     * becomes a new drawable before tinting, so the filter lands on the flipped copy. SRC_ATOP
     * paints the topic colour over the icon's opaque pixels and keeps the icon's own alpha, so the
     * shape stays and only its colour changes.
     */
    public Drawable getTimingLeftPressIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable timingLeftPressIcon = context.getResources().getDrawable(R.drawable.timing_left_press_white);
        if (CommonUtil2.isRtlLanguage()) {
            timingLeftPressIcon = ImageUtils.bitmap2Drawable(ImageUtils2.flipHorizontal(ImageUtils.drawable2Bitmap(timingLeftPressIcon)));
        }
        timingLeftPressIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return timingLeftPressIcon;
    }

    /**
     * Same flip-then-tint steps as getTimingLeftPressIcon, applied to the normal-state left icon.
     */
    public Drawable getTimingLeftNormalIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable timingLeftNormalIcon = context.getResources().getDrawable(R.drawable.timing_left_normal_white);
        if (CommonUtil2.isRtlLanguage()) {
            timingLeftNormalIcon = ImageUtils.bitmap2Drawable(ImageUtils2.flipHorizontal(ImageUtils.drawable2Bitmap(timingLeftNormalIcon)));
        }
        timingLeftNormalIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return timingLeftNormalIcon;
    }



    /**
     * The resource drawable is tinted directly with no mutate call. The topic colour throws here
     * if it does not parse.
     */
    public Drawable getSceneSelectIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.scene_icon_select_mark_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }


    /**
     * Builds the same icon_choice drawable in the topic colour as getTopicChoiceIcon.
     */
    public Drawable getChoiceIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_choice);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    public Drawable getTopicChoiceIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_choice);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    /**
     * Topic-coloured success picture, loaded and filtered the same way as getSceneSelectIcon.
     */
    public Drawable getApSuccessIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ap_success_pic);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    public Drawable getAddConfirmIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.add_confirm_amall_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    /**
     * Uses fixed resource colours instead of the theme. A disabled view gets the yellow_color
     * resource at alpha 127.
     */
    public ColorStateList getYellowColorList(Context context) {
        return createColorStateList(context.getResources().getColor(R.color.color_yellow_f18f00),
                context.getResources().getColor(R.color.yellow_color),
                context.getResources().getColor(R.color.color_yellow_f18f00),
                ColorUtils.setColorAlpha(127, context.getResources().getColor(R.color.yellow_color)));
    }

    /**
     * Pill-shaped filled button. The 60 dp radius exceeds half of the 48 dp height, and
     * GradientDrawable limits the corner radius to half the shorter side, so the ends come out
     * fully round.
     */
    public StateListDrawable getRoundButtonBackground() {
        float radius = (int) CommonUtil2.dpToPx(context, 60);
        int topicColor1 = Color.parseColor(topicColor);
        int topicColor2 = Color.parseColor(topicColor);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(topicColor2);
        background1.setCornerRadius(radius);
        // A width of -1 gives the drawable no intrinsic width, so it stretches to the view's
        // width. Only the height is fixed, at 48 dp.
        background1.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        background1.setStroke(0, topicColor1);
        int topicColor3 = Color.parseColor(topicColor);
        int topicColor4 = Color.parseColor(topicColor);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(topicColor4);
        background2.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        background2.setCornerRadius(radius);
        // Each state needs its own GradientDrawable because setAlpha changes the instance it is
        // called on. The pressed copy is drawn at 200 of 255 and the disabled copy at 90 of 255,
        // while background1 stays fully opaque.
        background2.setAlpha(200);
        background2.setStroke(0, topicColor3);

        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setColor(topicColor4);
        disableDrawable.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        disableDrawable.setCornerRadius(radius);
        disableDrawable.setAlpha(90);
        disableDrawable.setStroke(0, topicColor3);

        // Rows are matched in order: pressed and enabled, then enabled and not pressed, then
        // disabled.
        StateListDrawable drawable = new StateListDrawable();
        int[] state = {android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawable.addState(state, background2);
        state = new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawable.addState(state, background1);
        state = new int[]{-android.R.attr.state_enabled};
        drawable.addState(state, disableDrawable);
        return drawable;
    }

    /**
     * Returns an outline that depends on state. An enabled, unpressed view gets a transparent fill
     * with a 4 px stroke in the caller's colour. Any other unpressed view, and any pressed view,
     * gets a tinted fill with a topic-coloured stroke.
     */
    public StateListDrawable getAlphaRoundBackground(int color) {
        StateListDrawable drawable = new StateListDrawable();

        int strokeColor = Color.parseColor(topicColor);
        // Worked example: topicColor "#F18F00" gives colorHex "F18F00" with 6 characters, so the
        // parsed string is "#40F18F00", the topic colour at alpha 0x40 (64 of 255). An eight-digit
        // "#80F18F00" keeps its own 0x80 alpha.
        String colorHex = topicColor.replace("#", "");
        // a color without its own alpha channel gets a 0x40 alpha
        int fillColor = Color.parseColor("#" + (colorHex.length() <= 6 ? "40" + colorHex : colorHex));
        // The radius and the 4 px stroke are raw pixels, not dp, so their size on screen depends
        // on density.
        float radius = 100;

        GradientDrawable background1 = createRoundedDrawable(fillColor, strokeColor, 4, radius);

        GradientDrawable background2 = createRoundedDrawable(context.getResources().getColor(R.color.tran), color, 4, radius);

        // The enabled, unpressed row comes first. Without that order, the broader not-pressed row
        // would catch enabled views too and show the tinted fill instead.
        drawable.addState(enabledNotPressedState, background2);
        int[] state = {-android.R.attr.state_pressed};
        drawable.addState(state, background1);
        state = new int[]{android.R.attr.state_pressed};
        drawable.addState(state, background1);
        return drawable;
    }

    /**
     * A filled oval with a 1 dp stroke in the same topic colour. Both rows share one instance, so
     * the look does not change on press. setSize(-1, -1) leaves it with no intrinsic size, so it
     * takes the view's bounds.
     */
    public StateListDrawable getCircleStrokeBackground(Context context) {
        int buttonColor = Color.parseColor(topicColor);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(buttonColor);
        background1.setShape(GradientDrawable.OVAL);
        background1.setStroke(strokeWidth, buttonColor);
        background1.setSize(-1, -1);
        StateListDrawable drawable = new StateListDrawable();
        int[] state = {-android.R.attr.state_pressed};
        drawable.addState(state, background1);
        state = new int[]{android.R.attr.state_pressed};
        drawable.addState(state, background1);
        return drawable;
    }

    /**
     * A 40 dp filled topic-coloured circle, used for both checked and unchecked, so checking does
     * not change it.
     */
    public StateListDrawable getCheckCircleBackground(Context context) {
        int circleColor = Color.parseColor(topicColor);
        int circleSize = (int) CommonUtil2.dpToPx(context, 40);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int strokeColor = context.getResources().getColor(R.color.bg_white_gray);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(circleColor);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(circleSize, circleSize);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state = {-android.R.attr.state_checked};
        stateListDrawable.addState(state, drawable);
        state = new int[]{android.R.attr.state_checked};
        stateListDrawable.addState(state, drawable);
        return stateListDrawable;
    }

    /**
     * An unchecked view shows a transparent 40 dp circle with a 1 dp bg_white_gray ring. A checked
     * view shows the circle filled with the topic colour.
     */
    public StateListDrawable getTimingRightNormalIconBackground(Context context) {
        int topicColorInt = Color.parseColor(topicColor);
        int circleSize = (int) CommonUtil2.dpToPx(context, 40);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int strokeColor = context.getResources().getColor(R.color.bg_white_gray);
        GradientDrawable checkedDrawable = new GradientDrawable();
        checkedDrawable.setColor(context.getResources().getColor(R.color.transparent));
        checkedDrawable.setShape(GradientDrawable.OVAL);
        checkedDrawable.setStroke(strokeWidth, strokeColor);
        checkedDrawable.setSize(circleSize, circleSize);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(topicColorInt);
        normalDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setSize(circleSize, circleSize);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state = {-android.R.attr.state_checked};
        stateListDrawable.addState(state, checkedDrawable);
        state = new int[]{android.R.attr.state_checked};
        stateListDrawable.addState(state, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Same flip-then-tint steps as the left timing icons, so in right-to-left languages the icon
     * is mirrored before the topic colour is applied.
     */
    public Drawable getTimingRightNormalIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable timingRightNormalIcon = context.getResources().getDrawable(R.drawable.timing_right_normal_white);
        if (CommonUtil2.isRtlLanguage()) {
            timingRightNormalIcon = ImageUtils.bitmap2Drawable(ImageUtils2.flipHorizontal(ImageUtils.drawable2Bitmap(timingRightNormalIcon)));
        }
        timingRightNormalIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return timingRightNormalIcon;
    }

    public Drawable getTimingRightPressIcon(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable timingRightPressIcon = context.getResources().getDrawable(R.drawable.timing_right_press_white);
        if (CommonUtil2.isRtlLanguage()) {
            timingRightPressIcon = ImageUtils.bitmap2Drawable(ImageUtils2.flipHorizontal(ImageUtils.drawable2Bitmap(timingRightPressIcon)));
        }
        timingRightPressIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return timingRightPressIcon;
    }


    /**
     * Both gradient colours have a zero alpha byte, so the fill is fully transparent and only the
     * 1 dp topic-coloured stroke with 3 dp corners shows. One instance serves checked and
     * unchecked.
     */
    public StateListDrawable getGradientCheckBackground(Context context) {
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 3);
        int color = Color.parseColor(topicColor);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x00ffffff, 0x00000000});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(-1, -1);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, color);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state = {-android.R.attr.state_checked};
        stateListDrawable.addState(state, drawable);
        state = new int[]{android.R.attr.state_checked};
        stateListDrawable.addState(state, drawable);
        return stateListDrawable;
    }

    /**
     * A fixed MID_GRAY-valued pill, not themed. An unpressed, enabled view shows a transparent
     * fill with a 1 dp gray outline. A pressed view shows solid gray.
     */
    public StateListDrawable getButtonBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);

        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 60);
        int strokeColor = Color.parseColor("#909090");

        int normalBackground = context.getResources().getColor(R.color.transparent);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(normalBackground);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, strokeColor);

        int disabledStrokeColor = Color.parseColor("#909090");
        int disabledBackground = Color.parseColor("#909090");
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(disabledBackground);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, disabledStrokeColor);

        // There is no disabled row, so a disabled view matches neither state set.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, background2);
        drawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, background1);
        return drawable;
    }

    /**
     * The local int shadows the static field, so this.topicColor is how the string field is read.
     * An unparsable topic colour throws before any drawable is built.
     */
    public StateListDrawable getTopicCircleBackground(Context context) {
        int topicColor = Color.parseColor(this.topicColor);
        return getCircleBackgroundWithColor(context, topicColor);
    }

    /**
     * strokeColor serves as both the outline and the pressed fill. A 48 dp high pill with 60 dp
     * corners shows a transparent fill with a 1 dp outline, and pressing it fills it solid.
     */
    public StateListDrawable getCircleBackgroundWithColor(Context context, int strokeColor) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 60);
        int normalColor = context.getResources().getColor(R.color.transparent);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(normalColor);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, strokeColor);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(strokeColor);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, strokeColor);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed row is added first. Both rows are single opposite states, so every state
        // matches exactly one of them.
        drawable.addState(new int[]{android.R.attr.state_pressed}, background2);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, background1);
        return drawable;
    }

    /**
     * An enabled view gets a transparent rectangle with 3 dp corners and a 1 dp topic-coloured
     * stroke. A disabled view gets a solid LIGHT_GRAY fill and stroke. Press state is not
     * considered.
     */
    public StateListDrawable getTopicRectBorderBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 3);
        int normalStrokeColor = Color.parseColor(topicColor);
        int normalBackground = context.getResources().getColor(R.color.transparent);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(normalBackground);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, normalStrokeColor);
        int disabledBackground = Color.parseColor(LIGHT_GRAY);
        int disabledStrokeColor = Color.parseColor(LIGHT_GRAY);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(disabledBackground);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, disabledStrokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, background1);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, background2);
        return drawable;
    }

    /**
     * The fill is white in both rows. Only the stroke changes: topic colour when enabled,
     * LIGHT_GRAY when disabled.
     */
    public StateListDrawable getWhiteRectBorderBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 3);
        int normalStrokeColor = Color.parseColor(topicColor);
        int normalBackground = context.getResources().getColor(R.color.white);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(normalBackground);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, normalStrokeColor);
        int disabledStrokeColor = Color.parseColor(LIGHT_GRAY);
        int disabledBackground = context.getResources().getColor(R.color.white);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(disabledBackground);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, disabledStrokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, background1);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, background2);
        return drawable;
    }

    /**
     * Three looks on a 48 dp pill. Pressed and enabled fills solid with the topic colour. Enabled
     * and unpressed is a transparent outline in the topic colour. Disabled is a transparent
     * outline in SILVER.
     */
    public StateListDrawable getTopicBorderBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 60);
        int normalStrokeColor = Color.parseColor(topicColor);
        int normalBackground = context.getResources().getColor(R.color.transparent);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(normalBackground);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, normalStrokeColor);
        int pressedStrokeColor = Color.parseColor(topicColor);
        int pressedBackground = Color.parseColor(topicColor);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(pressedBackground);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, pressedStrokeColor);
        GradientDrawable background3 = new GradientDrawable();
        background3.setColor(normalBackground);
        background3.setSize(-1, buttonHeight);
        background3.setCornerRadius(radius);
        background3.setStroke(strokeWidth, Color.parseColor(SILVER));
        // Rows go in order, so a disabled view that somehow reports pressed skips the first row,
        // which needs enabled, and reaches the disabled row.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, background2);
        drawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, background1);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, background3);
        return drawable;
    }

    /**
     * Same pill and same state rows as getTopicBorderBackground, but a disabled view gets the
     * topic-coloured stroke at alpha 127 instead of SILVER.
     */
    public StateListDrawable getTopicAlphaBorderBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 60);
        int topicColorNormal = Color.parseColor(topicColor);
        int backgroundNormal = context.getResources().getColor(R.color.transparent);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(backgroundNormal);
        background1.setCornerRadius(radius);
        background1.setSize(-1, buttonHeight);
        background1.setStroke(strokeWidth, topicColorNormal);
        int topicColorPress = Color.parseColor(topicColor);
        int backgroundColor = Color.parseColor(topicColor);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(backgroundColor);
        background2.setSize(-1, buttonHeight);
        background2.setCornerRadius(radius);
        background2.setStroke(strokeWidth, topicColorPress);
        GradientDrawable background3 = new GradientDrawable();
        background3.setColor(backgroundNormal);
        background3.setSize(-1, buttonHeight);
        background3.setCornerRadius(radius);
        background3.setStroke(strokeWidth, ColorUtils.setColorAlpha(127, topicColorPress));
        StateListDrawable drawable = new StateListDrawable();
        int[] state = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawable.addState(state, background2);
        state = new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawable.addState(state, background1);
        state = new int[]{-android.R.attr.state_enabled};
        drawable.addState(state, background3);
        return drawable;
    }

    /**
     * Parses colorString with no empty fallback, then delegates to tintDrawable. An empty or
     * unparsable string throws from Color.parseColor.
     */
    public Drawable getTintedDrawable(Context context, String colorString, int drawableRes, boolean isMutate) {
        int filterColor = Color.parseColor(colorString);
        return tintDrawable(context, filterColor, drawableRes, isMutate);
    }

    /**
     * ContextCompat.getDrawable loads the resource. With mutate set, mutate() gives the copy its
     * own state, so its filter does not spread to other drawables loaded from the same resource.
     */
    public Drawable tintDrawable(Context context, int color, int id, boolean mutate) {
        Drawable deviceRes = null;
        if (mutate) {
            deviceRes = ContextCompat.getDrawable(context, id).mutate();
        } else {
            deviceRes = ContextCompat.getDrawable(context, id);
        }
        // SRC_ATOP keeps the drawable's alpha and paints color over its opaque pixels, so the icon
        // keeps its shape and takes the new colour.
        deviceRes.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return deviceRes;
    }

    /**
     * A 60 by 30 dp transparent button with 3 dp corners and a 1 dp topic-coloured border. The two
     * instances differ only in alpha, and the pressed one is drawn at 200 of 255.
     */
    public StateListDrawable getSmallButtonBackground(Context context) {
        int buttonWidth = (int) CommonUtil2.dpToPx(context, 60);
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 30);
        int borderWidth = (int) CommonUtil2.dpToPx(context, 1);
        int cornerRadius = (int) CommonUtil2.dpToPx(context, 3);
        int baseColor = Color.parseColor(topicColor);
        int backgroundColor = context.getResources().getColor(R.color.transparent);
        GradientDrawable baseBackground = new GradientDrawable();
        baseBackground.setColor(backgroundColor);
        baseBackground.setCornerRadius(cornerRadius);
        baseBackground.setSize(buttonWidth, buttonHeight);
        baseBackground.setStroke(borderWidth, baseColor);
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(backgroundColor);
        pressedBackground.setSize(buttonWidth, buttonHeight);
        pressedBackground.setCornerRadius(cornerRadius);
        int alpha = 200;
        pressedBackground.setAlpha(alpha);
        pressedBackground.setStroke(borderWidth, baseColor);
        StateListDrawable buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{-android.R.attr.state_pressed}, baseBackground);
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        return buttonBackground;
    }

    /**
     * Same shape as getSmallButtonBackground, with the caller's colour string as the border. That
     * string is parsed without the empty check that applyColorFilter does.
     */
    public StateListDrawable getSmallColoredBackground(Context context, String color) {
        int buttonWidth = (int) CommonUtil2.dpToPx(context, 60);
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 30);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int cornerRadius = (int) CommonUtil2.dpToPx(context, 3);
        int buttonColor = Color.parseColor(color);
        int transparentColor = context.getResources().getColor(R.color.transparent);
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(transparentColor);
        normalBackground.setCornerRadius(cornerRadius);
        normalBackground.setSize(buttonWidth, buttonHeight);
        normalBackground.setStroke(strokeWidth, buttonColor);
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(transparentColor);
        pressedBackground.setSize(buttonWidth, buttonHeight);
        pressedBackground.setCornerRadius(cornerRadius);
        pressedBackground.setAlpha(200);
        pressedBackground.setStroke(strokeWidth, buttonColor);
        StateListDrawable buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{-android.R.attr.state_pressed}, normalBackground);
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        return buttonBackground;
    }


    /**
     * Same steps as getStateDrawable, but the result is set as the view's background instead of
     * being returned. The passed drawable is tinted in place.
     */
    public void setViewBackground(String color, View topicView, Drawable drawable) {
        if (StringUtil2.isEmpty(color)) {
            MyLogger.hlog().e("the param color is null, you should check your param");
            color = topicColor;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable colorFilterDrawable = applyColorFilter(color, drawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, colorFilterDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, colorFilterDrawable);
        topicView.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * applyColorFilter tints the drawable object in place and returns that same object, so the
     * image view receives the DARK_GRAY tinted instance even though the return value is not used.
     */
    public void setImageIcon(Context context, ImageView imageView, int ImageviewId) {
        Drawable drawable = ContextCompat.getDrawable(context, ImageviewId);
        getInstance().applyColorFilter(DARK_GRAY, drawable);
        imageView.setImageDrawable(drawable);
    }

    /**
     * A 48 dp high rectangle with 3 dp corners and a 2 dp stroke. It is solid topic colour when
     * enabled, the same colour at alpha 200 when pressed, and fixed light grays when disabled. It
     * uses the static context.
     */
    public StateListDrawable getProgressButtonBackground() {
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 2);
        int cornerRadius = (int) CommonUtil2.dpToPx(context, 3);
        int normalStrokeColor = Color.parseColor(topicColor);
        int normalBackgroundColor = Color.parseColor(topicColor);
        GradientDrawable normalBackgroundDrawable = new GradientDrawable();
        normalBackgroundDrawable.setColor(normalBackgroundColor);
        normalBackgroundDrawable.setCornerRadius(cornerRadius);
        normalBackgroundDrawable.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        normalBackgroundDrawable.setStroke(strokeWidth, normalStrokeColor);
        int pressedStrokeColor = Color.parseColor(topicColor);
        int pressedBackgroundColor = Color.parseColor(topicColor);
        GradientDrawable pressedBackgroundDrawable = new GradientDrawable();
        pressedBackgroundDrawable.setColor(pressedBackgroundColor);
        pressedBackgroundDrawable.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        pressedBackgroundDrawable.setCornerRadius(cornerRadius);
        pressedBackgroundDrawable.setAlpha(200);
        pressedBackgroundDrawable.setStroke(strokeWidth, pressedStrokeColor);
        int disabledStrokeColor = Color.parseColor("#CDCDCD");
        int disabledBackgroundColor = Color.parseColor("#DEDEDE");
        GradientDrawable disabledBackgroundDrawable = new GradientDrawable();
        disabledBackgroundDrawable.setColor(disabledBackgroundColor);
        disabledBackgroundDrawable.setSize(-1, (int) CommonUtil2.dpToPx(context, 48));
        disabledBackgroundDrawable.setCornerRadius(cornerRadius);
        disabledBackgroundDrawable.setStroke(strokeWidth, disabledStrokeColor);
        // These local arrays build their own rows instead of the shared fields. The local
        // disabledState shadows the static field of the same name, with the same content.
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] enabledPressedState = {android.R.attr.state_pressed, android.R.attr.state_enabled};
        stateListDrawable.addState(enabledPressedState, pressedBackgroundDrawable);
        int[] enabledState = {-android.R.attr.state_pressed, android.R.attr.state_enabled};
        stateListDrawable.addState(enabledState, normalBackgroundDrawable);
        int[] disabledState = {-android.R.attr.state_enabled};
        stateListDrawable.addState(disabledState, disabledBackgroundDrawable);
        return stateListDrawable;
    }

    /**
     * The drawable is loaded mutated through getTintedDrawable, so tinting it does not affect
     * other uses of the resource. An empty colorString throws.
     */
    public void setTintedImage(Context context, ImageView iv, int ImageviewId, String colorString) {
        Drawable drawable = getTintedDrawable(context, colorString, ImageviewId, true);
        iv.setImageDrawable(drawable);
    }

    /**
     * A 22 dp topic-coloured dot. One instance serves both press states, so pressing it changes
     * nothing.
     */
    public StateListDrawable getDotBackground() {
        int buttonColor = Color.parseColor(topicColor);
        int buttonSize = (int) CommonUtil2.dpToPx(context, 22);
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setColor(buttonColor);
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setSize(buttonSize, buttonSize);
        StateListDrawable drawable = new StateListDrawable();
        int[] state = new int[]{-android.R.attr.state_pressed};
        drawable.addState(state, circleDrawable);
        state = new int[]{android.R.attr.state_pressed};
        drawable.addState(state, circleDrawable);
        return drawable;
    }

    /**
     * Same 22 dp dot as getDotBackground, filled with the caller's ARGB int instead of the topic
     * colour.
     */
    public StateListDrawable getDotBackgroundWithColor(int color) {
        int buttonSize = (int) CommonUtil2.dpToPx(context, 22);
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setColor(color);
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setSize(buttonSize, buttonSize);
        StateListDrawable drawable = new StateListDrawable();
        int[] state = new int[]{-android.R.attr.state_pressed};
        drawable.addState(state, circleDrawable);
        state = new int[]{android.R.attr.state_pressed};
        drawable.addState(state, circleDrawable);
        return drawable;
    }

    /**
     * Tints the resource DARK_GRAY in place, like setImageIcon, but sets it as the view's
     * background instead of its image content.
     */
    public void setViewIcon(Context context, ImageView view, int resId) {
        Drawable gatewayBackground = ContextCompat.getDrawable(context, resId);
        getInstance().applyColorFilter(DARK_GRAY, gatewayBackground);
        view.setBackgroundDrawable(gatewayBackground);
    }

    /**
     * Only the top compound drawable is retinted. An empty colour falls back to topicColor.
     */
    public void setTopDrawable(String colorString, TextView textView) {
        if (StringUtil2.isEmpty(colorString)) {
            MyLogger.hlog().e("the param color is null, you should check your param");
            colorString = topicColor;
        }
        // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so index
        // 1 is the top drawable.
        Drawable[] topDrawables = textView.getCompoundDrawablesRelative();
        if (topDrawables != null && topDrawables.length == 4) {
            Drawable topDrawable = topDrawables[1];
            StateListDrawable statesDrawable = new StateListDrawable();
            Drawable colorFilterDrawable = applyColorFilter(colorString, topDrawable);
            statesDrawable.addState(new int[]{-android.R.attr.state_pressed}, colorFilterDrawable);
            statesDrawable.addState(new int[]{android.R.attr.state_pressed}, colorFilterDrawable);
            // Passing null for start, end and bottom clears any drawables the view had in those
            // positions. Bounds come from the drawables' intrinsic sizes.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, statesDrawable, null, null);
        }
    }

    /**
     * The checked look is the checkbox icon tinted with the topic colour, without mutate. The
     * other looks are circles drawn at the icon's intrinsic width with a 2 dp stroke and a
     * transparent fill.
     */
    public StateListDrawable getTransparentCheckBoxBackground(Context context) {
        Drawable checkedDrawable = getTintedDrawable(context, topicColor, R.drawable.checkbox_selected_white, false);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 2);
        int normalStrokeColor = Color.parseColor(LIGHT_GRAY);
        int fillColor = context.getResources().getColor(R.color.tran);
        // Sizing the rings from the checked icon keeps all three states the same size, so the view
        // does not jump when it is checked.
        int size = checkedDrawable.getIntrinsicWidth();
        GradientDrawable normalDrawable = createCircleDrawable(size, fillColor, strokeWidth, normalStrokeColor);
        int pressedStrokeColor = Color.parseColor(topicColor);
        GradientDrawable pressedDrawable = createCircleDrawable(size, context.getResources().getColor(R.color.tran), strokeWidth, pressedStrokeColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters. A pressed view shows the topic ring even when checked. An unpressed,
        // unchecked view shows the LIGHT_GRAY ring. An unpressed, checked view reaches the icon
        // row.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        return stateListDrawable;
    }

    /**
     * Same rows and sizing as getTransparentCheckBoxBackground, but both rings have a white fill
     * instead of a transparent one.
     */
    public StateListDrawable getCheckBoxBackground(Context context) {
        Drawable checkedDrawable = getTintedDrawable(context, topicColor, R.drawable.checkbox_selected_white, false);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 2);
        int normalStrokeColor = Color.parseColor(LIGHT_GRAY);
        int fillColor = context.getResources().getColor(R.color.white);
        int size = checkedDrawable.getIntrinsicWidth();
        GradientDrawable normalDrawable = createCircleDrawable(size, fillColor, strokeWidth, normalStrokeColor);
        int pressedStrokeColor = Color.parseColor(topicColor);
        GradientDrawable pressedDrawable = createCircleDrawable(size, context.getResources().getColor(R.color.white), strokeWidth, pressedStrokeColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        return stateListDrawable;
    }

    /**
     * An unpressed, unchecked view shows the close icon as loaded. A checked view shows the choice
     * icon, mutated and tinted with the topic colour. A pressed, unchecked view matches neither
     * row.
     */
    public StateListDrawable getCloseChoiceBackground(Context context) {
        Drawable closeDrawable = context.getResources().getDrawable(R.drawable.icon_close);
        Drawable choiceDrawable = getTintedDrawable(context, topicColor, R.drawable.icon_choice_white, true);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, closeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, choiceDrawable);
        return stateListDrawable;
    }

    /**
     * Tinted with the topic colour read fresh from the settings at call time, through
     * getTopicTintedDrawable.
     */
    public Drawable getDeviceChoiceIcon(Context context) {
        return getTopicTintedDrawable(context, R.drawable.icon_device_choiced);
    }

    /**
     * Reads the topic colour from AppSettingUtil on every call instead of using the value cached
     * at class load. When the setting is empty, it falls back to the cached value.
     */
    public Drawable getTopicTintedDrawable(Context context, int id) {
        String currentTopicColor = AppSettingUtil.getTopicColor();
        int color = Color.parseColor(TextUtils.isEmpty(currentTopicColor) ? topicColor : currentTopicColor);
        Drawable bgDrawable = context.getResources().getDrawable(id);
        bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return bgDrawable;
    }


    /**
     * Builds a two-layer progress drawable: a rounded track in backgroundColor, and above it a
     * fill in progressColor wrapped in a ClipDrawable that clips horizontally from the start edge.
     * cornerRadius is in pixels.
     */
    public void setProgressStyle(ProgressBar progressBar, int cornerRadius, int backgroundColor, int progressColor) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(backgroundColor);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setColor(progressColor);
        // ClipDrawable shows a share of its width set by its level, from 0 to 10000. For example,
        // progress 30 of max 100 gives level 3000, so 30% of the width is drawn from the start
        // edge.
        Drawable[] layerDrawables = {backgroundDrawable, new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable drawable = new LayerDrawable(layerDrawables);
        // ProgressBar looks layers up by these ids to find the layer whose level it updates.
        // Without android.R.id.progress, the fill would not follow the progress value.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * Uses a fixed light gray track and the topic colour through getTopicColorInt, so an
     * unparsable topic colour falls back to ORANGE instead of throwing.
     */
    public void setProgressBar(ProgressBar progressBar, int cornerRadius) {
        setProgressStyle(progressBar, cornerRadius, Color.parseColor("#E8E8E8"), getTopicColorInt());
    }

    /**
     * Takes the colour from a resource, not from the theme.
     */
    public Drawable getColorFilteredDrawable(Context context, int colorResId, int drawableResId) {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        int color = context.getResources().getColor(colorResId);

        if (drawable != null) {
            // SRC_IN, unlike the SRC_ATOP used elsewhere, multiplies the colour's alpha by the
            // icon's. An opaque colour gives the same result both ways, and a translucent one
            // comes out fainter here.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }
    /**
     * Tints the passed drawable in place with the stored topic colour and returns the same object.
     */
    public Drawable getTopicDrawable(Drawable brightnessDrawable) {
        return applyColorFilter(topicColor, brightnessDrawable);
    }

    /**
     * Tints the passed drawable in place and returns it, so the caller's reference and the return
     * value are the same object. A null drawable returns null, but the colour is still parsed
     * first, so a bad colour string throws even then.
     */
    public Drawable applyColorFilter(String color, Drawable drawable) {
        // StringUtil2.isEmpty gates the fallback. An empty colour is logged and replaced with the
        // cached topicColor.
        if (StringUtil2.isEmpty(color)) {
            MyLogger.hlog().e("the param color is null, you should check your param");
            color = topicColor;
        }
        int filterColor = Color.parseColor(color);
        if (drawable != null) {
            drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * An oval with equal intrinsic width and height. size and strokeWidth are pixels.
     */
    public GradientDrawable createCircleDrawable(int size, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A 48 dp high input field with 5 dp corners and a light gray fill. The stroke is gray when
     * unfocused and the topic colour when focused. The two rows are opposite states, so exactly
     * one always matches.
     */
    public StateListDrawable getInputBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        // The (int) cast drops the fractional part of the converted 0.8 dp width.
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 0.8f);
        int cornerRadius = (int) CommonUtil2.dpToPx(context, 5);
        int strokeColor = Color.parseColor("#CCCCCC");
        int backgroundColor = Color.parseColor("#EAEAEA");
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(backgroundColor);
        normalBackground.setCornerRadius(cornerRadius);
        normalBackground.setSize(-1, buttonHeight);
        normalBackground.setStroke(strokeWidth, strokeColor);
        int focusedStrokeColor = Color.parseColor(topicColor);
        int focusedBackgroundColor = Color.parseColor("#EAEAEA");
        GradientDrawable focusedBackground = new GradientDrawable();
        focusedBackground.setColor(focusedBackgroundColor);
        focusedBackground.setSize(-1, buttonHeight);
        focusedBackground.setCornerRadius(cornerRadius);
        focusedBackground.setStroke(strokeWidth, focusedStrokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focusedBackground);
        drawable.addState(new int[]{-android.R.attr.state_focused}, normalBackground);
        return drawable;
    }

    /**
     * Like getTopicTintedDrawable, but the caller supplies the colour as an int. The resource
     * drawable is filtered without mutate.
     */
    public Drawable getTintedResDrawable(Context context, int color, int resId) {
        Drawable colorIconDrawable = context.getResources().getDrawable(resId);
        colorIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return colorIconDrawable;
    }

    /**
     * The parameters map to states as colorEnabled = enabled, colorPressed = pressed, colorFocused = focused and colorDisabled =
     * disabled. ColorStateList takes the first row whose state set matches, so row order is the
     * rule. A pressed enabled view gets colorPressed even when it is also focused. A focused but disabled
     * view hits the bare focused row first and gets colorFocused, not colorDisabled.
     */
    public ColorStateList createColorStateList(int colorEnabled, int colorPressed, int colorFocused, int colorDisabled) {
        // colors[i] is paired with states[i]. Reading both arrays together: row 0 pressed+enabled
        // gives colorPressed, row 1 focused+enabled gives colorFocused, row 2 enabled gives
        // colorEnabled, row 3 focused gives colorFocused, row 4 not-enabled gives colorDisabled,
        // and row 5 gives colorEnabled.
        int[] colors = new int[]{colorPressed, colorFocused, colorEnabled, colorFocused, colorDisabled, colorEnabled};

        // The trailing empty set matches every state and yields colorEnabled. It has to stay last, or it
        // hides every row after it. The states and colors arrays must also stay the same length,
        // six rows.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_enabled}, new int[]{}};

        return new ColorStateList(states, colors);
    }

    /**
     * MID_GRAY in every row except pressed, which gets white.
     */
    public ColorStateList getGrayColorList(Context context) {
        return createColorStateList(Color.parseColor(MID_GRAY), context.getResources().getColor(R.color.white),
                Color.parseColor(MID_GRAY), Color.parseColor(MID_GRAY));
    }

    /*
     * Names the callers use for the drawables above.
     */

    public StateListDrawable getCheckboxBackground(Context context) {
        return getCheckBoxBackground(context);
    }

    /**
     * The checkbox with a white fill, for rows on a dark background.
     */
    public StateListDrawable getWhiteCheckboxBackground(Context context) {
        return getCheckBoxBackground(context);
    }

    public Drawable getChoiceTintIcon(Context context) {
        // Returns the topic-tinted icon_choice drawable from getTopicChoiceIcon.
        return getTopicChoiceIcon(context);
    }

    /**
     * The topic colour; falls back to ORANGE when it does not parse.
     */
    public int getTopicColorValue(Context context) {
        return getTopicColorInt();
    }

    /**
     * Same value as getTopicColorValue, including the ORANGE fallback for a topic colour that does
     * not parse.
     */
    public int getThemeColor() {
        return getTopicColorInt();
    }

    /**
     * The font colour list: the font colour in every row except disabled, which gets SILVER.
     */
    public ColorStateList getButtonTextColor(Context context) {
        return getFontColorList(context);
    }

    public StateListDrawable getCloseChoiceIcon(Context context) {
        return getCloseChoiceBackground(context);
    }

    public Drawable getConfirmIcon(Context context) {
        return getAddConfirmIcon(context);
    }

    public Drawable getSuccessIcon(Context context) {
        return getApSuccessIcon(context);
    }

    /**
     * Returns the 40 dp filled topic circle, which looks the same checked and unchecked.
     */
    public StateListDrawable getSelectedBackground(Context context) {
        return getCheckCircleBackground(context);
    }

    /**
     * Tints the drawable with the topic colour (in place).
     */
    public Drawable applyTheme(Drawable drawable) {
        return getTopicDrawable(drawable);
    }

    /**
     * A 48 dp high button outline in the disabled colour (LIGHT_GRAY), corners 3 dp, for every
     * state.
     */
    public StateListDrawable getDisabledBorderBackground(Context context) {
        int buttonHeight = (int) CommonUtil2.dpToPx(context, 48);
        int strokeWidth = (int) CommonUtil2.dpToPx(context, 1);
        int radius = (int) CommonUtil2.dpToPx(context, 3);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(radius);
        background.setSize(-1, buttonHeight);
        background.setStroke(strokeWidth, Color.parseColor(LIGHT_GRAY));
        StateListDrawable drawable = new StateListDrawable();
        // An empty state set matches any state, so this single row covers them all.
        drawable.addState(new int[]{}, background);
        return drawable;
    }
}
