/*
 * Shows a grid of home background images, lets the user pick one, and reports the chosen image
 * path when the screen is left. onCreate fills the adapter with drawables from one of two
 * RoomImageUtil ID arrays, chosen by RoomImageUtil.cachedIndex. It then preselects the entry whose
 * path appears in the stored preference. The back press and the navigation bar's left button both
 * run saveSelectionAndFinish, which maps the adapter's selected position back through the same
 * array choice, so both places must pick the array the same way or a position will point to a
 * different ID.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FamilyHomeBgSelectActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rvBgSelectView)
    RecyclerView rvBgSelectView;

    /**
     * Holds the drawable list and the selected index. It is created in onCreate, so
     * saveSelectionAndFinish relies on onCreate having run.
     */
    private BgAdapter bgAdapter;

    @Override
    public void onBackPressed() {
        saveSelectionAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_home_bg_select);
        ButterKnife.bind(this);
        navigationBar.setBarLeftListener(v -> saveSelectionAndFinish());
        // The listener only logs. The adapter's own click handler stores the selection before it
        // calls the listener.
        bgAdapter = new BgAdapter(position -> {
            MyLogger.ylog().i("onItemSelected: " + position);
        });

        Context context = ViHomeProApp.getStaticContext();
        String packageName = context.getPackageName();
        int[] bgTypeIdArray = RoomImageUtil.BG_TYPE_IDS;
        // Same rule as in saveSelectionAndFinish: cachedIndex 1 switches to THUMB_TYPE_IDS, and
        // any other value keeps BG_TYPE_IDS.
        if (RoomImageUtil.cachedIndex == 1) {
            bgTypeIdArray = RoomImageUtil.THUMB_TYPE_IDS;
        }

        for (int bgId : bgTypeIdArray) {
            // Builds the drawable name from the ID, so ID 3 gives bg_home_3. getIdentifier returns
            // 0 when no such drawable exists, and that 0 is still added, so item positions stay
            // aligned with the ID array.
            int imageId = context.getResources().getIdentifier("bg_home_" + bgId, "drawable", packageName);
            bgAdapter.items.add(imageId);
        }

        // Reads the saved background path, passing the first entry's image path as the argument.
        String currentBg = AppPreferences.getFlutterHomeBgPath(RoomImageUtil.getImagePath(String.valueOf(bgTypeIdArray[0]), RoomImageUtil.ImageType.ROOM_BG));
        MyLogger.ylog().i("onCreate selected path: " + currentBg);
        if(currentBg != null) {
            // Picks the first ID whose image path is contained in the saved path. If nothing
            // matches, or the saved path is null, the selection keeps its default of 0, the first
            // image.
            for (int i = 0; i < bgTypeIdArray.length; i++) {
                if (currentBg.contains(RoomImageUtil.getImagePath(bgTypeIdArray[i] + "", RoomImageUtil.ImageType.ROOM_BG))) {
                    bgAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        rvBgSelectView.setAdapter(bgAdapter);
        rvBgSelectView.addItemDecoration(new DividerGridItemDecoration(0, DensityUtil2.dpToPx(10), ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
    }

    private class BgAdapter extends RecyclerView.Adapter<BgAdapter.BgViewHolder> {
        List<Integer> items = new ArrayList<>();
        /**
         * Defaults to 0, so the first image is checked until onCreate or a click picks another.
         */
        private int selectedPosition;

        private OnItemSelectedListener listener;

        public BgAdapter(OnItemSelectedListener listener){
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(@NonNull BgViewHolder holder, int position) {
            holder.bgImage.setImageResource(items.get(position));
            // Only the selected position shows the check mark; every other row hides it with GONE.
            holder.checkImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        @NonNull
        public BgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_bg_item, parent, false);
            return new BgViewHolder(view);
        }

        class BgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView bgImage;
            ImageView checkImage;

            public BgViewHolder(@NonNull View itemView) {
                super(itemView);
                bgImage = itemView.findViewById(R.id.imageView);
                checkImage = itemView.findViewById(R.id.cbImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // NO_POSITION is returned while the holder has no adapter position, for
                    // example during removal, and the click is then ignored.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    setSelectedPosition(position);
                    listener.onItemSelected(position);
                }
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, so the old check mark is cleared and the new one
         * is shown.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    private void saveSelectionAndFinish() {
        int selectedPosition = bgAdapter.getSelectedPosition();
        int[] bgTypeIdArray = RoomImageUtil.BG_TYPE_IDS;
        if (RoomImageUtil.cachedIndex == 1) {
            bgTypeIdArray = RoomImageUtil.THUMB_TYPE_IDS;
        }
        // The position comes from items, which were built in the same order as this array, so it
        // indexes the matching ID.
        int selectedBgId = bgTypeIdArray[selectedPosition];
        FlutterFamilyReporter.reportFamilyPicture(RoomImageUtil.getImagePath(String.valueOf(selectedBgId), RoomImageUtil.ImageType.ROOM_BG));

        finish();
    }


    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
