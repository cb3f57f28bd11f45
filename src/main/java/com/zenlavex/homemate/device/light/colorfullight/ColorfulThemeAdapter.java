/*
 * Shows a RecyclerView of lighting themes that mixes two kinds of header row with theme rows; each
 * row's kind is decided by its Theme's theme type. Binding fills a theme row's name and icon from
 * its name type, tags the views with that Theme, and sends taps to the adapter's own onClick,
 * which forwards them to the registered listener. In action mode, tapping an icon stores that
 * theme as selected and redraws every row so the check mark moves. Otherwise non-static themes
 * show a jump icon, and tapping their text goes to onSetClick. refreshDatas replaces the list
 * contents and the selection in one step.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩灯主题Adapter
 */
public class ColorfulThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 静态主题标题项
     */
    public static final int STATIC_THEME_TITLE_ITEM = 1;
    /**
     * 动态主题标题项
     */
    public static final int DYNAMIC_THEME_TITLE_ITEM = 2;

    /**
     * 主题项
     */
    public static final int THEME_CONTENT_ITEM = 3;


    private Context mContext;

    /**
     * While this is null, onClick does nothing, so taps on icons and text are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * 主题类型值集合
     */
    private List<Theme> themes = new ArrayList<>();

    /**
     * true：可选中主题，显示已选标记；false：非静态主题显示跳转图标，点击文字执行跳转
     */
    private boolean isAction;

    /**
     * 已选主题类型值
     */
    private Theme selectedTheme;

    /**
     * Keeps the caller's list object itself, so refreshDatas later clears and refills that same
     * list.
     */
    public ColorfulThemeAdapter(Context context, List<Theme> themes, Theme selectedTheme, boolean isAction) {
        this.mContext = context;
        this.themes = themes;
        this.isAction = isAction;
        // Outside action mode the initial selection is dropped and no check mark shows, although
        // refreshDatas sets a selection in either mode.
        if (isAction) {
            this.selectedTheme = selectedTheme;
        }
    }


    /**
     * 放大点击区域
     *
     * @param view
     */
    public static void expandViewTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            // Runs after the parent's layout pass, so the hit rectangle and the parent's bounds
            // are real values.
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // The touch area covers the parent's full height and starts half the view's width
                // further left. For a view spanning 100 to 140, the left edge becomes 80, and the
                // parent's right coordinate is added to the right edge.
                bounds.top = ((View) view.getParent()).getTop();
                bounds.bottom = ((View) view.getParent()).getBottom();
                bounds.left -= (bounds.right - bounds.left) / 2;
                bounds.right += ((View) view.getParent()).getRight();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Header rows are marked by the theme types DYNAMIC_TITLE and STATIC_TITLE; every other entry,
     * and any call on an empty list, gives a content row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = THEME_CONTENT_ITEM;
        if (themes.size() > 0) {
            Theme theme = themes.get(position);
            if (theme.getThemeType() == ThemeConstatnt.ThemeType.DYNAMIC_TITLE) {
                type = DYNAMIC_THEME_TITLE_ITEM;
            } else if (theme.getThemeType() == ThemeConstatnt.ThemeType.STATIC_TITLE) {
                type = STATIC_THEME_TITLE_ITEM;
            }
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Both header kinds inflate the same layout; only initView gives them different text and
        // icons.
        if (viewType == STATIC_THEME_TITLE_ITEM) {
            viewHolder = new ThemeTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.theme_title_item, parent, false));
        } else if (viewType == DYNAMIC_THEME_TITLE_ITEM) {
            ThemeTitleViewHolder dynamicThemeViewHolder = new ThemeTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.theme_title_item, parent, false));
            viewHolder = dynamicThemeViewHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.theme_content_item, parent, false);
            ThemeContentViewHolder themeContentViewHolder = new ThemeContentViewHolder(view);
            viewHolder = themeContentViewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        initView(holder, position);
    }

    /**
     * Works out the row kind again from the data rather than from the holder, then casts the
     * holder to match.
     */
    private void initView(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == STATIC_THEME_TITLE_ITEM) {
            ThemeTitleViewHolder staticThemeViewHolder = (ThemeTitleViewHolder) holder;
            staticThemeViewHolder.textView.setText(mContext.getResources().getString(R.string.colorful_theme_static));
            staticThemeViewHolder.imageView.setBackgroundResource(R.drawable.icon_theme_static);
        } else if (type == DYNAMIC_THEME_TITLE_ITEM) {
            ThemeTitleViewHolder dynamicThemeViewHolder = (ThemeTitleViewHolder) holder;
            dynamicThemeViewHolder.textView.setText(mContext.getResources().getString(R.string.colorful_theme_dynamic));
            dynamicThemeViewHolder.imageView.setBackgroundResource(R.drawable.icon_theme_dynamic);
        } else {
            if (themes != null && themes.size() > 0) {
                Theme theme = themes.get(position);
                MyLogger.sLog().d("Theme:" + theme + " position:" + position);
                ThemeContentViewHolder themeContentViewHolder = (ThemeContentViewHolder) holder;
                // The listener and tags are set on every bind because holders are reused; the tag
                // carries the row's Theme to onClick.
                themeContentViewHolder.imageView.setOnClickListener(this);
                themeContentViewHolder.imageView.setTag(theme);
                themeContentViewHolder.textView.setTag(theme);

                // Outside action mode a non-static theme is a link: its check mark is hidden, a
                // jump icon goes at the end of its text, and tapping the text is handled.
                if (!isAction && theme.getThemeType() != ThemeConstatnt.ThemeType.STATIC) {
                    themeContentViewHolder.imageViewSelected.setVisibility(View.GONE);
                    themeContentViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_jump), null);
                    themeContentViewHolder.textView.setOnClickListener(this);
                } else {
                    // A non-static selection is matched when its name type equals the row
                    // position; a static one when name type + 1 equals the position, so a static
                    // selection with name type 3 marks row 4.
                    if (selectedTheme != null && selectedTheme.getThemeType() != ThemeConstatnt.ThemeType.STATIC && selectedTheme.getNameType() == position) {//主题静态主题类型为0
                        themeContentViewHolder.imageViewSelected.setVisibility(View.VISIBLE);
                    } else if (selectedTheme != null && selectedTheme.getThemeType() == ThemeConstatnt.ThemeType.STATIC && (selectedTheme.getNameType() + 1) == position) {
                        themeContentViewHolder.imageViewSelected.setVisibility(View.VISIBLE);
                    } else {
                        themeContentViewHolder.imageViewSelected.setVisibility(View.GONE);
                    }
                    // Clears the jump icon and text listener that a reused holder may still carry
                    // from a link row.
                    themeContentViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    themeContentViewHolder.textView.setOnClickListener(null);
                }
                if (theme != null) {
                    themeContentViewHolder.textView.setText(ColorfulLightUtil.getThemeName(mContext, theme.getNameType()));
                    themeContentViewHolder.imageView.setBackgroundResource(ColorfulLightUtil.getThemeResId(theme.getNameType()));
                }
            }
        }
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void release() {

    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Only content rows get this listener, so the ids tell an icon tap from a text tap.
            switch (v.getId()) {
                case R.id.imageView:
                    mOnItemClickListener.onControlClick(v);
                    if (isAction) {
                        this.selectedTheme = (Theme) v.getTag();
                        // Redraws every row so the old check mark hides and the new one shows.
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.textView:
                    // Text taps reach the listener only outside action mode, the only mode in
                    // which initView attaches the text listener.
                    if (!isAction) {
                        mOnItemClickListener.onSetClick(v);
                    }
                    break;
            }
        }
    }

    /**
     * 内容holder
     */
    class ThemeContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per holder and reused on every bind.
         */
        private TextView textView;
        private ImageView imageView;
        private ImageView imageViewSelected;

        public ThemeContentViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewSelected = (ImageView) itemView.findViewById(R.id.imageViewSelected);
        }
    }

    /**
     * 标题holder
     */
    class ThemeTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        public ThemeTitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * onControlClick receives icon taps, and onSetClick receives text taps on link rows; the
     * clicked view's tag holds its Theme.
     */
    public interface OnRecyclerViewItemClickListener {
        void onControlClick(View view);

        void onSetClick(View view);
    }

    /**
     * Notifies the whole list, so every row's kind, check mark and link state is worked out again.
     */
    public void refreshDatas(List<Theme> themes, Theme theme) {
        this.themes.clear();
        this.themes.addAll(themes);
        this.selectedTheme = theme;
        notifyDataSetChanged();
    }
}
