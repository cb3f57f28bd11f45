/*
 * Runs a feedback screen where the user types a message of up to 500 characters, may attach one
 * gallery image and gives a phone or email contact. On start, a draft message and image path saved
 * for this user and screen are restored into the views. The grid is backed by the bitmaps list,
 * which holds the picked image or, while there is room, the add-icon placeholder at its end.
 * Submitting checks the contact, uploads the image if it has not been uploaded yet, stores the
 * returned URL in picPaths and then sends the text request. Leaving the screen either saves or
 * discards the draft through a dialog.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ImagePickerUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.FullScreenImagePopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the grid's item click listener, so taps on the add icon and on a picked image are
 * handled in onItemClick below.
 */
public class UserFeedBackActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = UserFeedBackActivity.class.getSimpleName();
    private static final int REQUEST_PICK = 18;
    /**
     * Caps the grid at this many entries, counting the add icon. With 1, the grid holds either the
     * add icon or one picked image.
     */
    private static int maxPicCount = 1;
    private static final int ONE = 1;
    private NavigationBar navigationBar;
    /**
     * 用户输入的意见内容
     */

    private EditText contentEditText;
    /**
     * 用户输入的意见内容中的图片
     */

    private GridView picGridView;
    /**
     * 用户输入的联系方式（手机号或邮箱）
     */
    private EditText contactEditText;
    /**
     * 意见内容剩余可输入的字数
     */
    private TextView contentSizeTextView;
    private String phone;
    private String email;
    private Bitmap addBitmap; // 添加图片图标对应的Bitmap
    /**
     * Holds at most maxPicCount entries. The add icon is always the last entry when present, and
     * it is recognised by equals against addBitmap.
     */
    private List<Bitmap> bitmaps = new ArrayList<>(); // 添加图片Bitmap的集合，包括添加图片的图标。
    private ImageGridAdapter adapter;
    private ImagePickerUtil imageHelper; // 用于图片操作的工具类。
    private com.zenlavex.homemate.txcoslogupload.CosLogUploader logUploader;
    private com.zenlavex.homemate.txcoslogupload.CosLogUploader.UploadCallback uploadListener;
    private String picName; // 从上传Log后返回的路径中截取的名字
    private static final int MAX_CONTENT_LENGTH = 500;
    private String picPath; // 添加的图片路径
    private String draftContent; // 之前保存的草稿内容
    private FullScreenImagePopup fullScreenPopup; // 点击后出现的全屏图片弹窗
    /**
     * Non-empty only after a successful picture upload. submitFeedback uses this to skip uploading
     * again when only the text send has to be retried.
     */
    private StringBuilder picPaths; // 保存上传图片之后服务器返回的url，拼接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        // The window pans rather than resizes when the keyboard opens, so the focused field stays
        // in view and the layout is not squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
        // The text watcher is added after initData has restored the draft, so that restore does
        // not fire it. This is why initData sets the counter and the send button itself.
        setListeners();
    }

    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setRightTextViewEnable(false);

        contentEditText = findViewById(R.id.inputcontent_editText);
        picGridView = findViewById(R.id.pic_gridView);
        contactEditText = findViewById(R.id.inputPhoneOrEmail_editText);
        contentSizeTextView = findViewById(R.id.contentsize_tv);
    }

    private void initData() {
        addBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_add_normal_user_feedback);
        imageHelper = new ImagePickerUtil(this);
        picPaths = new StringBuilder();
        // The stored text and image path are keyed by user id and this class's simple name, so
        // each user has one draft for this screen.
        draftContent = UserPreferenceStore.getValue(mAppContext, userId, TAG);
        picPath = UserPreferenceStore.getPathValue(mAppContext, userId, TAG);

        if (!TextUtils.isEmpty(picPath)) {
            try {
                // If the saved file can no longer be decoded the error is logged, the path is
                // cleared and the grid then shows the add icon.
                bitmaps.add(imageHelper.decodeBitmapFromPath(picPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                picPath = "";
            }
        }
        fullScreenPopup = new FullScreenImagePopup();

        if (!TextUtils.isEmpty(draftContent)) {
            contentEditText.setText(draftContent);
        }
        // Mirrors the watcher for the restored draft. For example, a 120-character draft enables
        // send and shows 500 - 120 = 380 remaining.
        if (draftContent != null && draftContent.length() >= ONE) {
            navigationBar.setRightTextViewEnable(true);
            contentSizeTextView.setText(MAX_CONTENT_LENGTH - draftContent.length() + "");
        }
        // A missing account leaves both contact values empty, and the contact field is then left
        // blank.
        Account account = AccountDao.getInstance().findByPhoneEmailOrUserId(userName);
        phone = account == null ? "":account.getPhone();
        email = account == null?"":account.getEmail();
        //如果手机号或邮箱都存在则显示手机号,否则显示对应的不为空的一项
        if (StringUtil2.isEmpty(phone) || StringUtil2.isEmpty(email)){
            if (!StringUtil2.isEmpty(phone)) {
                contactEditText.setText(phone);
            }
            if (!StringUtil2.isEmpty(email)) {
                contactEditText.setText(email);
            }
        }else{
            contactEditText.setText(phone);
        }


        adapter = new ImageGridAdapter();
        picGridView.setAdapter(adapter);
        // After a restored image the list size is 1, which is not below maxPicCount, so no add
        // icon is appended and only the image shows.
        if (bitmaps != null && bitmaps.size() < maxPicCount) {
            bitmaps.add(addBitmap);
        }
        adapter.notifyDataSetChanged();
        // The callback must be attached before any upload result arrives, because its result path
        // is what triggers the submission.
        logUploader = new com.zenlavex.homemate.txcoslogupload.CosLogUploader(userId, familyId);
        createUploadListener();
        logUploader.setCallback(uploadListener);
    }

    private void setListeners() {
        picGridView.setOnItemClickListener(this);

        // The counter uses the raw length, but submission trims the text, so a message of only
        // spaces still enables the send button here.
        contentEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = contentEditText.getText().toString();
                int len = 0;
                if (text != null && !TextUtils.isEmpty(text)) {
                    len = text.length();
                }
                // If the field ever holds more than 500 characters, the counter is left at its
                // last value instead of going negative.
                if (len <= MAX_CONTENT_LENGTH && len >= 0) {
                    contentSizeTextView.setText((MAX_CONTENT_LENGTH - len) + "");
                }

                // Send is enabled only while the field holds at least one character.
                if (len < 1) {
                    navigationBar.setRightTextViewEnable(false);
                } else {
                    navigationBar.setRightTextViewEnable(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * 创建上传Log文件的回调，上传结束后提交意见。
     */

    private void createUploadListener() {
        // Whatever the status, the uploader is cancelled and feedback is submitted. A failed
        // upload only means picName stays as it was.
        uploadListener = new com.zenlavex.homemate.txcoslogupload.CosLogUploader.UploadCallback() {
            @Override
            public void onUploadResult(int status, String cosPath) {

                // Takes the part between the last underscore and the last dot. For example,
                // "logs/user_ab12.zip" gives "ab12"; a path with no underscore before the dot
                // leaves picName unchanged.
                if (status == 0 && !TextUtils.isEmpty(cosPath)) {
                    int a = cosPath.lastIndexOf("_");
                    int b = cosPath.lastIndexOf(".");
                    if (a > 0 && b > 0 && a < b) {
                        picName = cosPath.substring(a + 1, b);
                    }
                }
                logUploader.cancel();
                submitOnUiThread();


            }
        };
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onBarLeftClick(View view) {
        confirmExit();
    }

    @Override
    public void onBarRightClick(View view) {
        // Only the send button checks the network first. The submission that follows the upload
        // callback skips this check.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        submitOnUiThread();
    }

    /**
     * 添加或删除的图片是否有改变，有改变则需要保存
     */
    boolean changed = false;

    /**
     * 确认是否退出并保存意见草稿。
     */
    private void confirmExit() {
        // Because && binds tighter than ||, the dialog shows when a non-empty edit differs from a
        // non-null stored draft, when the image was added or removed, or when a picture URL is
        // already held.
        if (draftContent != null && !draftContent.equals(contentEditText.getText().toString().trim()) && !TextUtils.isEmpty(contentEditText.getText().toString().trim())
                || changed || !TextUtils.isEmpty(picPaths.toString())) {

            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.setMultipleBtnText(getString(R.string.discard), getString(R.string.save));
            dialog.showMultipleBtnCustomDialog(getString(R.string.close_feedback_tips), 2,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            /**
                             * 放弃
                             */
                            dialog.dismiss();
                            UserPreferenceStore.removeValue(mAppContext, userId, TAG);  //    删除草稿content
                            UserPreferenceStore.removePathValue(mAppContext, userId, TAG);  //    删除草稿picPath
                            finish();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            /**
                             * 保存草稿
                             */
                            dialog.dismiss();
                            // Save stores the trimmed text. The image path is stored only when an
                            // image is present, otherwise any stored path is removed so a removed
                            // image does not come back.
                            UserPreferenceStore.putValue(mAppContext, userId, TAG, contentEditText.getText().toString().trim());
                            if (!TextUtils.isEmpty(picPath)) {
                                UserPreferenceStore.putPathValue(mAppContext, userId, TAG, picPath);
                            }else {
                                UserPreferenceStore.removePathValue(mAppContext, userId, TAG);
                            }
                            finish();
                        }
                    });

        } else {
            /**
             * 不需要保存的情况判断，判断是否有之前保存的草稿，如果有则删除
             */
            if (TextUtils.equals(draftContent, contentEditText.getText().toString().trim())) {
                finish();
            } else {
                // Reached when the text was changed but nothing qualified for the dialog. The
                // stored draft text is dropped, while the stored image path is left alone.
                UserPreferenceStore.removeValue(mAppContext, userId, TAG);
                finish();
            }
        }
    }

    /**
     * 判断用户输入的联系方式是否合法，合法返回true。
     */
    private boolean isValidContact(String contact) {
        // Empty contact counts as valid. Otherwise the value must be digits with at most one
        // hyphen, or any text containing "@".
        boolean isValidPhone = true;
        if (!TextUtils.isEmpty(contact)) {
            // Needs at least two digits. For example, "138-0000" and "12" match, "5" does not, and
            // "5" without "@" returns false.
            Pattern pattern = Pattern
                    .compile("\\d+-?\\d+");
            Matcher matcher = pattern.matcher(contact);
            boolean isMatchPhone = matcher.matches();
            if (isMatchPhone) {
                MyLogger.kLog().i("the right contact mode");
            } else {
                boolean isContainAtSymbol = contact.contains("@");
                if (!isContainAtSymbol) {
                    isValidPhone = false;
                }
            }
        }
        return isValidPhone;
    }

    /**
     * 提交用户输入的意见。
     */
    private void submitFeedback() {

        // The contact is trimmed before validation and sending, so surrounding spaces never cause
        // a rejection.
        String contact = contactEditText.getText().toString().trim();

        boolean isValidContact = isValidContact(contact);
        if (!isValidContact) {
            ToastUtil.showToast(R.string.please_input_the_right_email);
            return;
        }

        // Send stays disabled until a result callback re-enables it, which blocks duplicate
        // submissions. A rejected contact returns before this line and leaves the button enabled.
        navigationBar.setRightTextViewEnable(false);
        String content = contentEditText.getText().toString().trim();
        // The progress dialog opened here is dismissed by whichever upload or send callback ends
        // the attempt.
        showDialogNow();
        // With no image, only the text request is sent. With an image, an empty picPaths means it
        // must be uploaded first.
        if (TextUtils.isEmpty(picPath)) {
            sendFeedbackText(content, contact);
        } else {
            /**
             * 包含图片的情况
             */
            if (!TextUtils.isEmpty(picPath) && picPaths.length() <= 0) {
                // 图片尚未上传，先上传图片
                uploadPicThenSend(picPath, content, contact);

            } else if (!TextUtils.isEmpty(picPath) && picPaths.length() > 0) {
                // 图片已上传，直接发送
                sendFeedbackText(content, contact);
            } else {
                uploadPicThenSend(picPath, content, contact);
            }
        }
    }

    /**
     * Called from onDestroy. After this, bitmaps is null, which is why the adapter and the click
     * handler check for null.
     */
    private void recycleBitmaps() {
        if (addBitmap != null) {
            addBitmap.recycle();
            addBitmap = null;
        }
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }

    private void submitOnUiThread() {
        // Upload callbacks may arrive on another thread, and submitFeedback touches views, so the
        // work is posted to the UI thread.
        runOnUiThread(() -> submitFeedback());
    }

    private void sendFeedbackText(final String content, final String contact) {
        FeedbackRequestCallback requestCallback = new FeedbackRequestCallback() {
            @Override
            public void onResult(int result, String info) {
                // Results arriving after the screen is closing are ignored, so no view or
                // preference is touched then.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                navigationBar.setRightTextViewEnable(true);
                if (result == 0) {
                    ToastUtil.showToast(R.string.send_success);
                    UserPreferenceStore.removeValue(mAppContext, userId, TAG);
                    UserPreferenceStore.removePathValue(mAppContext, userId, TAG);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.send_fail);
                }
            }
        };
        // The file name sent is the user name, or the user name plus "_" plus picName once an
        // upload result has set it. For example, "alice" with "ab12" gives "alice_ab12".
        String fileName = userName;
        if (!TextUtils.isEmpty(picName)) {
            fileName = userName + "_" + picName;
        }
        // picPaths is sent as one comma-joined string, and it is empty when there is no image.
        requestCallback.send(Constant.brandNameMutable, userName, SessionPrefs.getServerSessionId(this),
                picPaths.toString(), content, contact, CommonUtil2.getCurrentTime(),
                TimeZone.getDefault().getDisplayName(), Build.MODEL, CommonUtil2.getOsVersion(),
                AppUtils.getVersionName(mAppContext), fileName);
    }

    /**
     * 上传图片
     *
     * @param content 反馈内容
     * @param contact 联系方式
     */
    private void uploadPicThenSend(final String picFilePath, final String content, final String contact) {
        // The suffix is the text after the last dot. With no dot, lastIndexOf returns -1, so +1
        // gives 0 and the whole file name becomes the suffix.
        File file = new File(picFilePath);
        String fileName = file.getName();
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        String md5 = FileUtils.getFileMd5(file);
        /**
         * 上传意见中的图片
         */
        PicUploader uploader = new PicUploader() {

            @Override
            public void onResult(String picUrl, int result, String info) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                navigationBar.setRightTextViewEnable(true);
                if (result == 0) {
                    // URLs are joined with commas. With one image this adds a single URL, since
                    // removePic clears the builder.
                    if (picPaths.length() > 0) {
                        picPaths.append(",");
                    }
                    picPaths.append(picUrl);

                    sendFeedbackText(content, contact);
                } else {
                    // On a failed upload the text is never sent. The button was already re-enabled
                    // above, so the user can retry and the upload runs again.
                    dismissDialog();
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        uploader.upload(Constant.brandNameMutable, userName, SessionPrefs.getServerSessionId(this), suffix, file, md5);
    }


    public void removePic(int position) {
        // When the list is full and its last entry is a real image, the add icon is put back after
        // removal. For example, [photo] becomes [] and then [add].
        if (bitmaps.size() == maxPicCount && !bitmaps.get(bitmaps.size() - 1).equals(addBitmap)) {  // 最多maxPicCount张图片，如果够一张则显示添加图片
            bitmaps.remove(position);
            bitmaps.add(addBitmap);
        } else {
            bitmaps.remove(position);
        }
        // The uploaded URL and the local path belong to the removed image, so both are cleared to
        // force a new upload for the next pick.
        picPaths.delete(0, picPaths.length());
        picPath = "";
        adapter.notifyDataSetChanged();
        changed = true;

    }

    /**
     * Shows one cell per entry in bitmaps. The add-icon entry gets a different image and no delete
     * button.
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (bitmaps == null || bitmaps.size() <= 0) {
                return 0;
            }
            return bitmaps.size();

        }

        @Override
        public Object getItem(int i) {
            if (bitmaps == null || bitmaps.size() <= 0) {
                return null;
            }
            return bitmaps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled cells keep their holder in the view tag, so child views are looked up only
            // when a cell is first inflated.
            ViewHolder2 holder;
            if (view == null) {
                holder = new ViewHolder2();
                view = View.inflate(UserFeedBackActivity.this, R.layout.item_userfeedback, null);
                holder.picView = view.findViewById(R.id.item_userfeedback_pic);
                holder.deleteView = view.findViewById(R.id.item_userfeedback_delete_pic);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            Bitmap bitmap = (Bitmap) getItem(position);
            // The placeholder is drawn from a separate drawable, not from addBitmap itself, and
            // its delete button is hidden but keeps its space.
            if (bitmap != null && bitmap.equals(addBitmap)) { // 添加图片的图标
                holder.picView.setImageResource(R.drawable.user_feed_back_add_select);
                holder.deleteView.setVisibility(View.INVISIBLE);
            } else {// 已添加的本地图片
                holder.picView.setImageBitmap(bitmap);
                holder.deleteView.setVisibility(View.VISIBLE);
                // The listener is rebound on every getView call, so a recycled cell deletes the
                // position it currently shows.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        removePic(position);
                    }
                });
            }
            return view;
        }

        class ViewHolder2 {
            private ImageView picView;
            private ImageView deleteView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are ignored here rather than being passed to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK && data != null) {
                try {
                    changed = true;
                    Uri uri = data.getData();
                    // picPath and changed are set before decoding. If decoding throws, the grid is
                    // not updated.
                    picPath = imageHelper.getPathFromUri(UserFeedBackActivity.this, uri);
                    Bitmap bm = imageHelper.decodeBitmapFromPath(picPath);

                    // With maxPicCount 1 the list is normally [add]. Its size equals the cap and
                    // its last entry is the icon, so the icon is swapped for the new image, giving
                    // [image].
                    if (bitmaps != null && bitmaps.size() < maxPicCount) {

                        bitmaps.add(0, bm);

                    } else if (bitmaps != null && bitmaps.size() == maxPicCount) {
                        // If the list is already full of real images, the new pick is not shown in
                        // the grid, although picPath now points to it.
                        if (bitmaps.get(bitmaps.size() - 1).equals(addBitmap)) {
                            bitmaps.remove(bitmaps.size() - 1);  // 最多够maxPicCount张图片
                            bitmaps.add(0, bm);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the grid no longer needs these bitmaps.
        recycleBitmaps();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only a tap on the trailing add icon opens the system image picker, and its result
        // returns through onActivityResult with REQUEST_PICK.
        if (bitmaps != null && i == bitmaps.size() - 1 && bitmaps.get(bitmaps.size() - 1).equals(addBitmap)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
            startActivityForResult(intent,
                    REQUEST_PICK);
        } else {
            // Any other cell shows the current picPath full screen, whichever cell was tapped.
            fullScreenPopup.show(this, picPath);
        }
    }
}
