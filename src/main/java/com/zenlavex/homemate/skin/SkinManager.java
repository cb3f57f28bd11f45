/*
 * Recolours views according to string markers found in their tags, using the font colour and
 * ThemeDrawables. pushActivity records an activity in a stack of weak references, skins its
 * content view, and installs one shared hierarchy listener on every ViewGroup beneath it. That
 * listener skins each child added later and installs itself on the child's subtree. refreshSkin
 * re-skins only the top activity. init must run first: it sets the context passed to
 * ThemeDrawables and the font colour. Until then, parsing the font colour throws, and the catch
 * skips every leaf view.
 */
package com.zenlavex.homemate.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import app.theme.ThemeDrawables;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Applies the skin colors to views according to their tags. Listeners are
 * attached to the activities' content views so that the skin is applied again
 * when a child view is added.
 */
public class SkinManager {
    /**
     * Tag that excludes a subtree. findTypeTag stops climbing when it reaches this tag, and the
     * hierarchy listener copies it onto children added beneath it.
     */
    private static final String TAG_TYPE_NO = "type_no";
    /**
     * Monitor for getInstance. Being a string literal, it is the same interned object as any other
     * "lock" literal in the process.
     */
    private static final String LOCK = "lock";
    /**
     * Set only by init and passed to every ThemeDrawables call that needs resources. It is null
     * until init runs.
     */
    private static Context context;
    /**
     * Colour string parsed for each leaf view in applySkin. init falls back to "#3ac569" when the
     * app setting is empty.
     */
    private static String fontColor;
    /**
     * The most recently pushed activity is on top. Because entries are weak references, an entry
     * can read back null once its activity is collected, and refreshSkin checks for that.
     */
    private static Stack<WeakReference<Activity>> activityStack = new Stack();
    private static SkinManager instance;
    private static String defaultTag = "";
    /**
     * When true, getViewTag returns defaultTag for views without a string tag, and those views are
     * then matched against defaultTag.
     */
    private static boolean useDefaultTag = false;
    /**
     * One listener instance, shared by every ViewGroup that attachListenerRecursively visits.
     */
    private static ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // If the new child sits under a "type_no" ancestor, its own tag is replaced with
            // "type_no". applySkin below then matches no style marker on the child itself, but it
            // still visits the child's descendants with their own tags.
            String type = getViewType(child);
            if (TAG_TYPE_NO.equals(type)) {
                child.setTag(TAG_TYPE_NO);
            }
            // Skins the new subtree, then installs this listener on it, so views nested inside it
            // and added later are handled too.
            applySkin(child, true);
            attachSkinListener(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };
    private static String topicColor;

    /**
     * get view's Type.
     *
     * @param view view.
     * @return view's type.
     */
    static String getViewType(View view) {
        return findTypeTag(view);
    }

    /**
     * attach listener of children's adding and removing.
     *
     * @param view view.
     */
    static void attachSkinListener(View view) {
        attachListenerRecursively(view);
    }


    /**
     * refresh skin.
     */
    public static void refreshSkin() {
        MyLogger.sLog().d("换肤被调用");
        try {
            if (activityStack != null && !activityStack.isEmpty()) {
                // Only the top activity's content view is re-skinned. Listeners are not installed
                // again, because pushActivity already installed them.
                Activity activity = activityStack.get(activityStack.size() - 1).get();
                if (activity != null) {
                    View root = activity.findViewById(android.R.id.content);
                    MyLogger.sLog().d("activity=" + activity + "mActivityStack.size()" + activityStack.size());
                    applySkin(root, true);
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Walks up the parents of the view and returns the last string tag found,
     * stopping at a "type_no" tag.
     *
     * @param view current view.
     * @return tag found on the parents, or an empty string.
     */
    private static String findTypeTag(View view) {
        // An empty result means the view is null, no ancestor has a string tag, or the walk threw.
        String type = "";
        if (null != view) {
            try {
                View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
                type = parent != null && parent.getTag() instanceof String ? (String) parent.getTag() : "";
                // Climbs through View parents and overwrites type with each ancestor's String tag,
                // skipping other tag objects. The climb stops at "type_no" or at the top. Example:
                // a child of A (tag "x") inside B (tag "y") inside an untagged root returns "y".
                // If B's tag were "type_no", the climb would stop there and return "type_no".
                while (null != parent && !TAG_TYPE_NO.equals(type)) {
                    parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
                    if (parent != null && parent.getTag() instanceof String) {
                        type = (String) parent.getTag();
                    }
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
                return "";
            } catch (Error error) {
                error.printStackTrace();
                return "";
            }
        }
        return type;
    }

    public static void popActivity() {
        // Pops the top entry without checking which activity it refers to. An empty stack is
        // ignored.
        if (activityStack != null && !activityStack.empty()) {
            activityStack.pop();
        }
    }

    public static SkinManager getInstance() {
        // Creates the instance lazily and checks for null again inside the LOCK block. Every other
        // member is static and works without the instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * get viewTag on view.
     *
     * @param view current view who's tag is not null.
     * @return tag of view.
     */
    private static String getViewTag(View view) {
        // Only String tags count; any other tag object is treated as no tag.
        Object tag = view.getTag();
        if (null != tag && tag instanceof String) {
            return (String) tag;
        } else {
            if (useDefaultTag) {
                return defaultTag;
            } else {
                return "";
            }
        }
    }

    public static void init(Context context) {
        SkinManager.context = context;
        // Colours come from AppSettingUtil only when the app setting object exists; otherwise the
        // earlier values are kept. An empty value for either colour falls back to "#3ac569".
        if (ViHomeApplication.sAppSetting != null){
            fontColor = AppSettingUtil.getFontColor();
            topicColor = AppSettingUtil.getTopicColor();
        }
        if (TextUtils.isEmpty(fontColor)) {
            fontColor = "#3ac569";
        }
        if (TextUtils.isEmpty(topicColor)) {
            topicColor = "#3ac569";
        }
    }

    /**
     * push an activity to stack.
     *
     * @param activity
     */
    public static void pushActivity(Activity activity) {
        try {
            View root = null;
            if (activityStack != null && activity != null) {
                // Scans from the top of the stack. An activity that is already present returns
                // early, so it is neither pushed again nor re-skinned here.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i).get() == activity) {
                        MyLogger.sLog().d("相同activity=" + activity);
                        return;
                    }
                    if (activity.getComponentName().equals("DeviceFragment")) {
                        MyLogger.sLog().d("防止卡顿不处理：" + activity);
                        return;
                    }
                }
                MyLogger.sLog().d("activity入栈=" + activity);
                // Only a weak reference is kept, so the stack does not keep a finished activity
                // alive.
                activityStack.push(new WeakReference(activity));
            }
            if (activity != null) {
                root = activity.findViewById(android.R.id.content);
            }
            // Both skinning and listener installation start from the activity's content view. A
            // null activity gives a null root, which both calls ignore.
            applySkin(root, true);
            attachListenerRecursively(root);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Applies the skin to the view according to its tag.
     *
     * @param view       current view.
     * @param applyChild whether the children of a ViewGroup are skinned too.
     */
    public static void applySkin(View view, boolean applyChild) {
        if (null != view) {
            // A ViewGroup is skinned only when applyChild is true: first its children, then its
            // own tag. With applyChild false, a ViewGroup is left untouched.
            if (view instanceof ViewGroup) {
                if (applyChild) {
                    final ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        applySkin(viewGroup.getChildAt(i), true);
                    }
                    // AbsListView keeps detached scrap views in its private recycler, where
                    // getChildAt cannot reach them. They are read by reflection from
                    // mRecycler.mScrapViews and skinned like attached children. If the fields
                    // cannot be read, the error is logged and only attached children are skinned.
                    if (view instanceof AbsListView) {
                        AbsListView absListView = (AbsListView) view;
                        try {
                            Field recyclerField = AbsListView.class.getDeclaredField("mRecycler");
                            recyclerField.setAccessible(true);
                            Object value = recyclerField.get(absListView);
                            Field scrapViewsField = Class.forName("android.widget.AbsListView$RecycleBin")
                                    .getDeclaredField("mScrapViews");
                            scrapViewsField.setAccessible(true);
                            ArrayList<View>[] viewLists = (ArrayList<View>[]) scrapViewsField.get(value);
                            if (viewLists != null && viewLists.length > 0) {
                                for (int i = 0; i < viewLists.length; i++) {
                                    for (View itemView : viewLists[i]) {
                                        applySkin(itemView, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            MyLogger.commLog().e(e);
                        }
                    } else if (view instanceof LinearLayout
                            || view instanceof RelativeLayout) {
                        String tag = getViewTag(view);
                        if (tag != null
                                && tag.contains("brackground_green_style")) {
                            view.setBackgroundColor(ThemeDrawables.getInstance().getTopicColorValue(context));
                        }
                        // Matching uses contains, so a "tag_skin_background_selector_black" tag
                        // also matches this block. Both setViewBackground calls then run,
                        // "#F18F00" first and "#4a4a4a" second.
                        if (tag != null
                                && tag.contains("tag_skin_background_selector")) {
                            ThemeDrawables.getInstance().setViewBackground("#F18F00", view, view.getBackground());
                        }
                        if (tag != null
                                && tag.contains("tag_skin_background_selector_black")) {
                            ThemeDrawables.getInstance().setViewBackground("#4a4a4a", view, view.getBackground());
                        }
                    }
                }
            } else {
                try {
                    String tag = getViewTag(view);
                    // A null or malformed fontColor throws here, and the catch below skips this
                    // view. A parsed value of 0 skips every tag check below.
                    int correctColor = Color.parseColor(fontColor);
                    if (correctColor != 0) {
                        if (tag != null
                                && tag.contains("oval_green_style")) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance().getRoundButtonBackground());
                        }
                        // Because tags are tested with contains, "skeleton_green_with_disable" and
                        // "skeleton_green_with_gray_disable" also match "skeleton_green". The
                        // blocks run in order, and the last setBackgroundDrawable wins.
                        if (tag != null
                                && tag.contains("skeleton_green")) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(context));
                        }
                        if (tag != null
                                && tag.contains("skeleton_green_with_disable")) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicAlphaBorderBackground(context));
                        }
                        if (tag != null
                                && tag.contains("skeleton_green_with_gray_disable")) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicBorderBackground(context));
                        }
                        if (tag != null
                                && tag.contains("tag_skin_skeleton_green_gray")) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance().getDisabledBorderBackground(context));
                        }
                        if (tag != null
                                && tag.contains("tag_skin_text_color")) {
                            if (tag.contains("tag_skin_text_color_black")) {
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(Color.parseColor("#4a4a4a"));
                                }
                                // Button extends TextView, so a Button runs both blocks. A
                                // disabled Button ends with #CCCCCC and an enabled one with
                                // #4a4a4a.
                                if (view instanceof Button) {
                                    ((Button) view).setTextColor(Color.parseColor("#4a4a4a"));
                                    if (((Button) view).isEnabled()) {
                                        ((Button) view).setTextColor(Color.parseColor("#4a4a4a"));
                                    } else {
                                        ((Button) view).setTextColor(Color.parseColor("#CCCCCC"));
                                    }
                                }
                            } else {
                                // Any other tag containing "tag_skin_text_color" takes the font
                                // colour set by init.
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(correctColor);
                                }
                                if (view instanceof Button) {
                                    ((Button) view).setTextColor(correctColor);
                                }
                            }
                        }
                        // The "_with_disable" and "_with_gray_disable" tags also contain this
                        // marker, so this block runs first for them, and their later setTextColor
                        // call overrides it.
                        if (tag != null
                                && tag.contains("green_white_text_color")) {
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(context));
                            }
                        }
                        if (tag != null
                                && tag.contains("green_white_text_color_with_disable")) {
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(ThemeDrawables.getInstance().getWhiteAlphaColorList(context));
                            }
                        }
                        if (tag != null
                            && tag.contains("green_white_text_color_with_gray_disable")) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(ThemeDrawables.getInstance().getWhiteSilverColorList(context));
                        }
                    }
                        // CheckBox and RadioButton receive the drawable as their button; any other
                        // ImageView receives it as its image.
                        if (tag != null
                            && tag.contains("checkbox_style")) {
                        if (view instanceof CheckBox) {
                            ((CheckBox) view).setButtonDrawable(ThemeDrawables
                                    .getInstance().getWhiteCheckboxBackground(context));
                        }
                        if (view instanceof RadioButton) {
                            ((RadioButton) view).setButtonDrawable(ThemeDrawables
                                    .getInstance().getWhiteCheckboxBackground(context));
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view)
                                    .setImageDrawable(ThemeDrawables.getInstance()
                                            .getWhiteCheckboxBackground(context));
                        }
                    }
                    // Does not overlap "checkbox_style", because "checkbox_tran_style" does not
                    // contain that string.
                    if (tag != null
                            && tag.contains("checkbox_tran_style")) {
                        if (view instanceof CheckBox) {
                            ((CheckBox) view).setButtonDrawable(ThemeDrawables
                                    .getInstance().getCheckboxBackground(context));
                        }
                        if (view instanceof RadioButton) {
                            ((RadioButton) view).setButtonDrawable(ThemeDrawables
                                    .getInstance().getCheckboxBackground(context));
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(ThemeDrawables
                                    .getInstance().getCheckboxBackground(context));
                        }
                    }
                    if (tag != null
                            && tag.contains("choiceview_style")) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(ThemeDrawables.getInstance()
                                    .getChoiceTintIcon(context));
                        }
                    }
                    if (tag != null
                            && tag.contains("radio_button_style")) {
                        view.setBackgroundDrawable(ThemeDrawables.getInstance()
                                .getCloseChoiceIcon(context));
                    }
                    if (tag != null
                            && tag.contains("add_confirm_small_style")) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(ThemeDrawables.getInstance()
                                    .getConfirmIcon(context));
                        }
                    }
                    if (tag != null
                            && tag.contains("add_confirm_big_style")) {
                        view.setBackgroundDrawable(ThemeDrawables.getInstance()
                                .getSuccessIcon(context));
                    }
                    if (tag != null
                            && tag.contains("square_green_style")) {
                        view.setBackgroundDrawable(ThemeDrawables.getInstance()
                                .getProgressButtonBackground());
                    }
                    // "skeleton_small_green" does not contain "skeleton_green", so these views get
                    // only this background.
                    if (tag != null
                            && tag.contains("skeleton_small_green")) {
                        view.setBackgroundDrawable(ThemeDrawables.getInstance()
                                .getSmallButtonBackground(context));
                    }
                    if (tag != null
                            && tag.contains("tag_skin_oval_shape")) {
                        // Only CheckBoxes are changed; other views with this tag are left as they
                        // are.
                        if (view instanceof CheckBox) {
                            view.setBackgroundDrawable(ThemeDrawables.getInstance()
                                    .getCheckCircleBackground(context));
                        }
                    }
                    // On leaf views, as on layouts, the "_black" tag matches both this block and
                    // the next, and both calls run in order.
                    if (tag != null
                            && tag.contains("tag_skin_background_selector")) {
                        ThemeDrawables.getInstance().setViewBackground("#F18F00", view, view.getBackground());
                    }
                    if (tag != null
                            && tag.contains("tag_skin_background_selector_black")) {
                        ThemeDrawables.getInstance().setViewBackground("#4a4a4a", view, view.getBackground());
                    }
                    // Tints the image drawable when there is one, otherwise the background. A view
                    // with neither is left unchanged.
                    if (tag != null
                            && tag.contains("tag_skin_image_style")
                            && view instanceof ImageView) {
                        final ImageView imageView = (ImageView) view;
                        if (imageView.getDrawable() != null) {
                            imageView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(imageView.getDrawable()));
                        } else if (imageView.getBackground() != null) {
                            imageView.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(imageView.getBackground()));
                        }

                    }

                    // Replaces the text colours and the background with fixed resources rather
                    // than tinting the current ones.
                    if (tag != null
                            && tag.contains("tag_skin_square_orange_style")
                            && view instanceof TextView) {
                        TextView textView = ((TextView) view);
                        textView.setTextColor(ThemeDrawables.getInstance().getYellowColorList(context));
                        final Drawable drawable = context.getResources().getDrawable(R.drawable.btn_bg_shape_selector);
                        textView.setBackground(drawable);
                        return;
                    }
                    }
                } catch (Exception e) {
                     // Exceptions and Errors for one leaf are logged and swallowed, so the
                     // caller's loop over its siblings continues.
                     MyLogger.commLog().e(e);
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * add a listener to viewgroup.if its children is viewgroup, set it too.
     *
     * @param view current view.
     */
    private static void attachListenerRecursively(View view) {
        // Installs the shared listener on this ViewGroup and every ViewGroup beneath it, ignoring
        // leaf views. A ViewGroup holds only one hierarchy listener, so any listener set on it
        // earlier is replaced.
        if (null != view && view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setOnHierarchyChangeListener(hierarchyChangeListener);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                attachListenerRecursively(viewGroup.getChildAt(i));
            }
        }
    }
}
