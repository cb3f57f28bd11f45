/*
 * Shows a list of Theme entries in a RecyclerView. Entries with theme type -100 or -101 become
 * static or dynamic section headers; all other entries become content rows with an icon, a name
 * and a selection mark. View type, binding and item id all come from an entry's index in themes.
 * When the adapter is selectable, tapping a row's image reports the click and moves the mark to
 * that theme. Otherwise, rows with a non-zero theme type show a jump arrow on the name, and only
 * text taps are reported for them.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int VIEW_TYPE_TITLE_STATIC = 1;
    public static final int VIEW_TYPE_TITLE_DYNAMIC = 2;
    public static final int VIEW_TYPE_CONTENT = 3;
    private List<Theme> themes = new ArrayList<>();
    private ThemeClickListener listener = null;
    private Context context;
    private boolean selectable;
    private Theme selectedTheme;

    /**
     * Keeps the caller's list object itself, not a copy, and keeps the selected theme only when
     * selection is enabled.
     */
    public ThemeAdapter(Context context, List<Theme> themes, Theme selectedTheme, boolean enable) {
        this.context = context;
        this.themes = themes;
        this.selectable = enable;
        if (enable) {
            this.selectedTheme = selectedTheme;
        }
    }

    /**
     * Posted to the parent so it runs after layout, when the view's hit rectangle is known. The
     * cast on the next line needs the parent to be a View.
     */
    public static void expandTouchArea(final View view) {
        ((View) view.getParent()).post(new Runnable() {  //可点击范围控制
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top = ((View) view.getParent()).getTop();
                bounds.bottom = ((View) view.getParent()).getBottom();
                // Grows the left side by half the view's width and the right side by the parent's
                // right coordinate. Example: hit rect 100..140 gives left 80, and a parent right
                // of 300 gives right 440.
                bounds.left -= (bounds.right - bounds.left) / 2;
                bounds.right += ((View) view.getParent()).getRight();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Header rows only get a fixed title and icon, while content rows are fully rebound,
        // because RecyclerView reuses holders between positions.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_TITLE_STATIC) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            vh.getTitleView(vh).setText(context.getResources().getString(R.string.colorful_theme_static));
            vh.getIconView(vh).setBackgroundResource(R.drawable.icon_theme_static);
        } else if (viewType == VIEW_TYPE_TITLE_DYNAMIC) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            vh.getTitleView(vh).setText(context.getResources().getString(R.string.colorful_theme_dynamic));
            vh.getIconView(vh).setBackgroundResource(R.drawable.icon_theme_dynamic);
        } else {
            if (themes != null && themes.size() > 0) {
                Theme theme = themes.get(position);
                MyLogger.sLog().d("Theme:" + theme + " position:" + position);
                ContentViewHolder vh = (ContentViewHolder) holder;
                // The theme rides on the views as a tag, so onClick can read the tapped theme
                // without looking up its position.
                vh.getImageView(vh).setOnClickListener(this);
                vh.getImageView(vh).setTag(theme);
                vh.getTitleText(vh).setTag(theme);
                // A row takes part in selection when the adapter is selectable or its own theme
                // type is 0; other rows get the jump-arrow style.
                if (selectable || theme.getThemeType() == 0) {
                    if ((selectedTheme != null) && (selectedTheme.getThemeType() != 0)) {
                        // For a selected theme with a non-zero type, the mark goes on the row
                        // whose position equals its name type. For example, name type 3 marks row
                        // 3.
                        if (selectedTheme.getNameType() == position) {
                            // 与 selectedTheme 取值一样
                            vh.getSelectedImageView(vh).setVisibility(View.VISIBLE);
                        } else {
                            vh.getSelectedImageView(vh).setVisibility(View.GONE);
                        }
                    } else if ((selectedTheme != null) && (selectedTheme.getThemeType() == 0)) {
                        // For a type-0 selected theme, the row is one further down: name type 2
                        // marks row 3.
                        if (selectedTheme.getNameType() + 1 == position) {
                            // 与 selectedTheme 取值一样
                            vh.getSelectedImageView(vh).setVisibility(View.VISIBLE);
                        } else {
                            vh.getSelectedImageView(vh).setVisibility(View.GONE);
                        }
                    } else {
                        vh.getSelectedImageView(vh).setVisibility(View.GONE);
                    }
                    // Clears any jump arrow left on a reused holder from an earlier binding.
                    vh.getTitleText(vh).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    vh.getSelectedImageView(vh).setVisibility(View.GONE);
                    // Non-selectable rows show the jump arrow, and their text becomes the tap
                    // target that onTextClick reports.
                    vh.getTitleText(vh).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_jump), null);
                    vh.getTitleText(vh).setOnClickListener(this);
                }

                if (theme != null) {
                    vh.getTitleText(vh).setText(ColorfulThemeHelper.getThemeName(context, theme.getNameType()));
                    vh.getImageView(vh).setBackgroundResource(ColorfulThemeHelper.getThemeIcon(theme.getNameType()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        return themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions index straight into themes, so the header type codes -101 and -100 come from
        // the entry at that index; an empty list falls back to content.
        if (themes.size() > 0) {
            Theme theme = themes.get(position);
            if (theme.getThemeType() == -101) {
                return VIEW_TYPE_TITLE_DYNAMIC;
            } else if (theme.getThemeType() == -100) {
                return VIEW_TYPE_TITLE_STATIC;
            }
        }
        return VIEW_TYPE_CONTENT;
    }

    public void updateThemes(List<Theme> themes, Theme selectedTheme) {
        // Copies first because the incoming list can be the very object this adapter holds, since
        // the constructor keeps the caller's list; clearing it before copying would lose the data.
        List<Theme> newThemes = new ArrayList<>(themes);
        this.themes.clear();
        this.themes.addAll(newThemes);
        this.selectedTheme = selectedTheme;
        // Rebinds every row, because both the list and the selection mark may have moved.
        notifyDataSetChanged();
    }

    public void reset() {

    }

    public void setThemeClickListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Title holders use the same view ids, but bindItem sets this listener only on content
            // rows, so only content views arrive here.
            switch (v.getId()) {
                case R.id.imageView:
                    if (selectable) {
                        listener.onImageClick(v);
                        // Reports the click first, then takes the tapped row's tag as the new
                        // selection and rebinds so the mark moves.
                        selectedTheme = (Theme) v.getTag();
                        notifyDataSetChanged();
                    } else {
                        listener.onImageClick(v);
                    }
                    break;
                case R.id.textView:
                    // In selectable mode bindItem never sets a text listener, and text taps are
                    // not forwarded even if one arrives.
                    if (!selectable) {
                        listener.onTextClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both header types share one layout; bindItem tells them apart by title text and icon.
        if (viewType == VIEW_TYPE_TITLE_STATIC) {
            View view = LayoutInflater.from(context).inflate(R.layout.theme_title_item, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == VIEW_TYPE_TITLE_DYNAMIC) {
            View view = LayoutInflater.from(context).inflate(R.layout.theme_title_item, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.theme_content_item, parent, false);
            return new ContentViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    /**
     * Header holder; looks up the same textView and imageView ids that content rows use.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            iconView = itemView.findViewById(R.id.imageView);
        }

        static TextView getTitleView(TitleViewHolder holder) {
            return holder.titleView;
        }

        static ImageView getIconView(TitleViewHolder holder) {
            return holder.iconView;
        }
    }

    /**
     * Content holder, adding the imageViewSelected mark that bindItem shows or hides.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView imageView;
        private ImageView selectedImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            selectedImageView = itemView.findViewById(R.id.imageViewSelected);
        }

        static ImageView getImageView(ContentViewHolder holder) {
            return holder.imageView;
        }

        static TextView getTitleText(ContentViewHolder holder) {
            return holder.titleText;
        }

        static ImageView getSelectedImageView(ContentViewHolder holder) {
            return holder.selectedImageView;
        }
    }

    /**
     * 点击了theme时选项
     */
    public interface ThemeClickListener {

        void onImageClick(View view);

        void onTextClick(View view);
    }
}
