/*
 * Full-screen pager for one device's saved photos and videos, with delete and share. onViewCreated
 * builds the file prefix from user, family and device ids, collects the matching .jpg and .mp4
 * files from the media directory, sorts them by name in descending order, finds the file chosen in
 * the gallery list and builds one page view per file. The files and pageViews lists are kept
 * index-aligned, so the pager's current item picks the file to label, delete or share. The date
 * and time labels come from the number left in the file name.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileProviderUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FenrofenGalleryDetailFragment extends NewBaseFragment {

    /**
     * Argument key for the path of the file to open first; onOpenMedia in the gallery list puts it
     * into the bundle handed to this fragment.
     */
    public static final String SELECT_WATCH_DETAIL_KEY = "select_watch_detail";

    @BindView(R.id.vp_image)
    ViewPager vp_image;
    @BindView(R.id.tv_file_date)
    TextView date;
    @BindView(R.id.tv_file_time)
    TextView time;
    private String selectedFileName;
    private String filePrefix;
    private List<View> pageViews;
    /**
     * Has to stay in the same order as pageViews, because every index-based action reads files by
     * the pager's current item.
     */
    private List<File> files = new ArrayList<>();
    private ViewListPagerAdapter pagerAdapter;
    private int currentIndex = 0;

    @Override
    protected View createContentView() {
        View contentView = rootView;
        // When rootView is already set, that view is returned and none of the binding, argument
        // reading or listener setup below runs again.
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_gallery_detail, null);
            ButterKnife.bind(this, contentView);
            Bundle bundle = getArguments();
            setData(bundle);
            selectedFileName = bundle.getString(SELECT_WATCH_DETAIL_KEY);
            initListener();
        }
        return contentView;
    }

    /**
     * Appends to files without clearing it, keeping names that start with filePrefix and end in
     * .jpg or .mp4; a missing directory leaves the list unchanged.
     */
    public void loadFiles() {
        File file = new File(FenrofenUtils.getMediaDir());
        if (file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                String name = f.getName();
                if (name.startsWith(filePrefix) && (name.endsWith(".jpg")
                        || name.endsWith(".mp4")
                )
                        ) {
                    files.add(f);
                }
            }
        }
    }

    private List<View> createPageViews() {
        List<View> pageViews = new ArrayList<>();
        int size = files.size();
        for (int i = 0; i < size; i++) {
            File file = files.get(i);
            View view = View.inflate(getContext(), R.layout.item_fenrofen_gallery_detail, null);
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_fenrofen_gallery);
            ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);

            ImageManager.getInstance().displayImage("file://" + file.getPath(), iv_image);
            if (file.getName().endsWith(".mp4")) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            // The path is stored on the play view's tag, so the click listener reads the file to
            // open from the clicked view.
            iv_play.setTag(file.getPath());
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String path = (String) v.getTag();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProviderUtil.getFileUri(getContext(), new File(path)), "video/*");
                        // The read grant lets an outside player open the content URI returned by
                        // FileProviderUtil; if no app can handle the intent, the
                        // ActivityNotFoundException is only logged.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        MyLogger.commLog().e(anf);
                    }
                }
            });
            pageViews.add(view);
        }
        return pageViews;
    }

    @OnClick(R.id.iv_back)
    public void backClick() {
        popBack();

    }

    /**
     * 删除
     */
    @OnClick(R.id.iv_delete)
    public void iconDeleteClick() {
        // Removes the shown entry from both lists at the same index, deleting the file from disk,
        // then refreshes the pager; when no pages remain the fragment pops back.
        int currentPosition = vp_image.getCurrentItem();
        File file;
        if (CollectionUtils.isNotEmptyCollection(files) && currentPosition < files.size()) {
            file = files.remove(currentPosition);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        if (CollectionUtils.isNotEmptyCollection(pageViews) && currentPosition < pageViews.size()) {
            pageViews.remove(currentPosition);
        }

        if (CollectionUtils.isEmptyCollection(pageViews)) {
            pagerAdapter.updateViews(pageViews);
            popBack();
        } else {
            pagerAdapter.updateViews(pageViews);
            // The labels are reread from whichever file now sits at the pager's current item after
            // the lists shrank.
            File shown = files.get(vp_image.getCurrentItem());
            if (shown != null) {
                showDateTime(shown.getName());
            }
        }
    }

    /**
     * 分享
     */
    @OnClick(R.id.iv_share)
    public void iconShareClick() {
        int currentPosition = vp_image.getCurrentItem();
        File file = files.get(currentPosition);
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        FenrofenUtils.shareFiles(getActivity(), fileList);
    }

    public boolean allowBackPress() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // filePrefix has to be set before loadFiles and parseDateTime run, since both match it or
        // strip it from names.
        filePrefix = FenrofenUtils.buildFileKey(userId, familyId, device.getDeviceId());

        loadFiles();

        sortFiles();
        // Sorting comes before the lookup so that currentIndex points into the final order; an
        // empty or unmatched selection falls back to index 0, the first file after sorting.
        currentIndex = findIndexOf(selectedFileName);

        pageViews = createPageViews();

        if (!files.isEmpty() && currentIndex < files.size()) {
            //初次显示时间
            File file = files.get(currentIndex);
            if (file != null) {
                showDateTime(file.getName());
            }
        }

        pagerAdapter = new ViewListPagerAdapter(pageViews);
        vp_image.setAdapter(pagerAdapter);
        vp_image.setCurrentItem(currentIndex);

    }

    /**
     * 解析时间日期
     */
    private String[] parseDateTime(String path) {
        // Returns empty strings for both parts when the path is empty or the remaining name isn't
        // a number; the exception is printed and swallowed.
        String[] dateTime = new String[]{"", ""};
        if (!TextUtils.isEmpty(path)) {
            // All dashes are removed along with the prefix. For example, a name made of the
            // prefix, a dash and 12345.jpg becomes 12345 and is read as epoch milliseconds.
            String fileName = path.replace(filePrefix, "").replace("-", "");
            if (fileName.endsWith(".jpg")) {
                fileName = fileName.replace(".jpg", "");
            }
            if (fileName.endsWith(".mp4")) {
                fileName = fileName.replace(".mp4", "");
            }
            try {
                long timeInMillis = Long.parseLong(fileName);
                Date date = new Date(timeInMillis);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months are zero-based, hence the + 1. Fields follow the default time
                // zone and are zero-padded, so a month of 3 and a day of 7 print as 03/07, and an
                // hour of 9 and a minute of 5 print as 09:05.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                String dateStr = String.format(Locale.ENGLISH, "%02d/%02d", month, day);
                String timeStr = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
                dateTime[0] = dateStr;
                dateTime[1] = timeStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateTime;
    }

    /**
     * Matches against the full file path rather than the name, and returns 0 when nothing matches,
     * so the pager still opens on the first file.
     */
    private int findIndexOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int count = files.size();
        File file;
        for (int i = 0; i < count; i++) {
            file = files.get(i);
            if (StringUtil2.isEqual(path, file.getPath())) {
                return i;
            }
        }
        return 0;
    }

    private void showDateTime(String path) {
        String[] dateTime = parseDateTime(path);
        this.date.setText(dateTime[0]);
        this.time.setText(dateTime[1]);
    }

    private void sortFiles() {
        if (CollectionUtils.isNotEmptyCollection(files)) {
            // Compares names with the .jpg or .mp4 suffix stripped and inverts String.compareTo,
            // giving descending order. For numeric parts of equal length, a name ending in 200
            // sorts before one ending in 100.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    if (name1.endsWith(".jpg")) {
                        name1 = name1.replace(".jpg", "");
                    }
                    if (name1.endsWith(".mp4")) {
                        name1 = name1.replace(".mp4", "");
                    }
                    if (name2.endsWith(".jpg")) {
                        name2 = name2.replace(".jpg", "");
                    }
                    if (name2.endsWith(".mp4")) {
                        name2 = name2.replace(".mp4", "");
                    }

                    int compare = name1.compareTo(name2);
                    if (compare < 0) {
                        return 1;
                    } else if (compare > 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    private void initListener() {
        // Each page change refreshes the date and time labels from the file at the new position,
        // which relies on files matching the pager's pages.
        vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                File file = files.get(position);
                if (file != null) {
                    showDateTime(file.getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
