/*
 * Adapter for a list of five fixed music category cards: style, language, mood, scene and theme.
 * Each card binds an icon, a title and a table of tag cells laid out three to a row. The table is
 * rebuilt in full on every bind. Each filled cell carries a map with its displayed title and the
 * tag at the same index in the zh/CN-locale copy of the array, and it sends clicks to the single
 * listener given to the constructor. All cells share the id VIEW_ID_ITEM, so the listener can
 * recognise them.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.LocaleResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicTagAdapter extends RecyclerView.Adapter<MusicTagAdapter.MusicTagViewHolder> {
    //每行3列
    private static final int COLUMN_COUNT = 3;
    //每个tag的id值
    public static final int VIEW_ID_ITEM = 4;
    private final int defaultId = -2;
    private final int defaultStatus = -1;
    private Context context;
    /**
     * Filled once by the constructor and never changed afterwards, so the item count is always
     * five.
     */
    private List<MusicPlayInfo> classifications = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;

    public MusicTagAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        initClassifications();
    }

    /**
     * Each entry holds an icon drawable, a title string resource, the array resource id, and that
     * array's strings loaded in the current locale.
     */
    private void initClassifications() {
        classifications.add(new MusicPlayInfo(R.drawable.classification_icon_style, R.string.style, R.array.music_style_classify, context.getResources().getStringArray(R.array.music_style_classify)));
        classifications.add(new MusicPlayInfo(R.drawable.classification_icon_language, R.string.languages, R.array.music_language_classify, context.getResources().getStringArray(R.array.music_language_classify)));
        classifications.add(new MusicPlayInfo(R.drawable.classification_icon_mood, R.string.mood, R.array.music_mood_classify, context.getResources().getStringArray(R.array.music_mood_classify)));
        classifications.add(new MusicPlayInfo(R.drawable.classification_icon_landscape, R.string.music_scene, R.array.music_scene_classify, context.getResources().getStringArray(R.array.music_scene_classify)));
        classifications.add(new MusicPlayInfo(R.drawable.classification_icon_theme, R.string.theme, R.array.music_theme_classify, context.getResources().getStringArray(R.array.music_theme_classify)));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isNotEmptyCollection(classifications) ? classifications.size() : 0;
    }

    @Override
    public void onBindViewHolder(MusicTagViewHolder holder, int position) {
        // A null entry leaves the holder exactly as it was last bound.
        MusicPlayInfo musicPlayInfo = classifications.get(position);
        if (musicPlayInfo == null) return;
        // getPlayMode is used as the icon drawable and getPosition as the title string resource.
        holder.icon.setImageResource(musicPlayInfo.getPlayMode());
        holder.title.setText(context.getResources().getString(musicPlayInfo.getPosition()));
        holder.classifyTable.setStretchAllColumns(true);
        // Holders are recycled, so the old rows are removed first. Without this step, new rows
        // would be added after the previous card's rows.
        holder.classifyTable.removeAllViews();
        String[] tags = musicPlayInfo.getTags();
        try {
            // Loads the same array resource again for the zh/CN locale and pairs it with the
            // displayed tags by index. Any exception raised in this block stops the table build,
            // and the rows added so far stay in place.
            String[] engTags = LocaleResources.getStringArrayForLocale(context, musicPlayInfo.getTotal(), "zh", "CN");
            if (CollectionUtil.isNotEmptyArray(tags)) {
                //tag数量
                int count = tags.length;
                int row = 0;
                //如果tag数量刚好能填满3的倍数行
                if (count % COLUMN_COUNT == 0) {
                    row = count / COLUMN_COUNT;
                    //否则剩余的1~2个tag再占一行
                } else {
                    row = count / COLUMN_COUNT + 1;
                }
                for (int i = 0; i < row; i++) {
                    TableRow rowLayout = new TableRow(context);
                    rowLayout.setGravity(Gravity.CENTER);
                    for (int j = 0; j < COLUMN_COUNT; j++) {
                        int position1 = i * COLUMN_COUNT + j;
                        // Each cell is 45 dp tall with width 0 and weight 1, so the three columns
                        // share the row width equally.
                        int height = CommonUtil2.dpToPxRounded(context, 45.0F);
                        TableRow.LayoutParams params = new TableRow.LayoutParams(0, height);
                        // The 1-pixel margins show the background through as separator lines. The
                        // first row gets no top margin and the last row gets no bottom margin.
                        params.topMargin = i == 0 ? 0 : 1;
                        params.leftMargin = 1;
                        params.rightMargin = 1;
                        params.weight = 1;
                        params.bottomMargin = i == row - 1 ? 0 : 1;
                        TextView view = new TextView(context);
                        view.setLayoutParams(params);
                        view.setId(VIEW_ID_ITEM);
                        view.setGravity(Gravity.CENTER);
                        view.setLines(2);
                        view.setTextColor(context.getResources().getColor(R.color.black));
                        view.setBackgroundColor(context.getResources().getColor(R.color.white));
                        if (position1 < count) {
                            try {
                                // If the zh/CN array is shorter than the tag array, the lookup
                                // below throws before setTag runs. The cell then keeps no tag but
                                // still gets its listener and text.
                                Map<String, String> map = new HashMap<>();
                                map.put("music_title", tags[position1]);
                                map.put("music_tag", engTags[position1]);
                                view.setTag(map);
                            } catch (IndexOutOfBoundsException e) {

                            }
                            view.setOnClickListener(itemClickListener);
                            view.setText(tags[position1]);
                        } else {
                            // Padding cells are cleared so a click on them never reaches the
                            // listener.
                            view.setTag(null);
                            view.setOnClickListener(null);
                            view.setText("");
                        }
                        rowLayout.addView(view, params);
                    }
                    // Each row spans the full table width and takes its height from its cells.
                    holder.classifyTable.addView(rowLayout, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MusicTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching it to the parent, since RecyclerView adds it to
        // the list itself.
        View view = inflater.inflate(R.layout.item_music_tag, parent, false);
        MusicTagViewHolder holder = new MusicTagViewHolder(view);
        holder.icon = view.findViewById(R.id.ivIcon);
        holder.title = view.findViewById(R.id.tvStyle);
        holder.classifyTable = view.findViewById(R.id.tlClassify);
        return holder;
    }


    /**
     * The three view fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class MusicTagViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TableLayout classifyTable;

        public MusicTagViewHolder(View itemView) {
            super(itemView);
        }
    }
}
