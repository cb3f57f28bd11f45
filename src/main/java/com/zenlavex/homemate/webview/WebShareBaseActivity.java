/*
 * Adds sharing of a page title and URL to an activity, through WXShare, the system share sheet, or
 * a link copied to the clipboard. showShareDialog opens a SharePopup and maps the user's choice to
 * one of four share methods. Each method first rejects an empty URL with a warning log, and all
 * but shareLink also reject an empty title. Each then records an analytics event before sharing.
 * The WXShare helper is created lazily by the first shareWeiXin or shareFriend call, registered in
 * onStart only when the intent asked for a share icon, and unregistered in onDestroy.
 */
package com.zenlavex.homemate.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.user.store.SharePopup;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.wxapi.OnResponseListener;
import com.zenlavex.homemate.wxapi.WXShare;

public class WebShareBaseActivity extends BaseActivity {


    /**WebView是否带有分享按钮*/
    protected boolean needShowShareIcon = false;

    protected Bitmap shareBitmap;
    protected String shareTitle;
    protected String description;
    protected String shareUrl;
    public static final String WEB_URL = "webURL";

    protected WXShare wxShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the "need_show_share" extra, and false when the extra is absent.
        needShowShareIcon = getIntent().getBooleanExtra("need_show_share", false);
    }

    protected void shareWeiXin(final String shareTitle, final String shareUrl, String description, Bitmap bitmap) {
        // Nothing is shared when the title or URL is empty, and the warning logs both values.
        if(TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            MyLogger.wlog().w("分享的 title = " + shareTitle + "; url = " + shareUrl);
            return;
        }
        initWeiXinShare();
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), shareTitle,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_Weixin));
        // The first argument is 0 here and 1 in shareFriend. That value is the only difference
        // between the two calls.
        wxShare.shareUrl(0, mAppContext, shareUrl,
                shareTitle, description, bitmap);
    }

    protected void systemShare(final String shareTitle, final String shareUrl) {
        if(TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            MyLogger.wlog().w("分享的 title = " + shareTitle + "; url = " + shareUrl);
            return;
        }
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), shareUrl,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Shares_system));
        // Plain-text send intent whose text is the title and the URL on two lines. For example,
        // "Guide" and "u" give "Guide\nu". The chooser lets the user pick the target app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareUrl);//分享显示的文字
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    protected void shareFriend(final String shareTitle,final String shareUrl, String description, Bitmap bitmap){
        if(TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            final String log = "分享的 title = " + shareTitle + "; url = " + shareUrl;
            MyLogger.wlog().w(log);
            return;
        }
        initWeiXinShare();
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), shareTitle,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_friend));
        wxShare.shareUrl(1, mAppContext, shareUrl,
                shareTitle, description, bitmap);
    }
    protected void shareLink( final String shareUrl) {
        if(TextUtils.isEmpty(shareUrl)) {
            final String log = "分享的 url = " + shareUrl;
            MyLogger.wlog().w(log);
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The URL goes on the clipboard as a URI clip labelled "webURL", and the toast after
        // setPrimaryClip confirms the copy.
        ClipData clipData = ClipData.newRawUri("webURL",Uri.parse(shareUrl));
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Share_ID),
                getString(R.string.MTAClick_Property_Share_Title), shareUrl,
                getString(R.string.MTAClick_Property_Share_Result), getString(R.string.MTAClick_Property_Share_Success),
                getString(R.string.MTAClick_Property_Shares_Channel), getString(R.string.MTAClick_Property_Share_link));
        cmb.setPrimaryClip(clipData);
        ToastUtil.showMessage(getString(R.string.copy_success));

    }

    protected void showShareDialog(final String shareTitle, final String shareUrl, String description, Bitmap bitmap){
        // The popup reports a type number: 1 calls shareWeiXin, 2 shareFriend, 3 shareLink and 4
        // systemShare, and any other value does nothing. The listener captures the arguments, so
        // the share uses the values passed when the dialog was opened.
        SharePopup sharePopup = new SharePopup(this, new SharePopup.OnShareListener() {
            @Override
            public void onShare(int type) {
                switch (type) {
                    case 1:
                        shareWeiXin(shareTitle,shareUrl,description,bitmap);
                        break;
                    case 2:
                        shareFriend(shareTitle,shareUrl,description,bitmap);
                        break;
                    case 3:
                        shareLink(shareUrl);
                        break;
                    case 4:
                        systemShare(shareTitle,shareUrl);
                        break;
                }
            }
        });
        sharePopup.show();
    }


    /**
     * Builds one WXShare on the application context and reuses it afterwards. Its listener only
     * logs failures and ignores success and cancel.
     */
    protected void initWeiXinShare(){
        if (wxShare == null ) {
            if (wxShare == null) {
                wxShare = new WXShare(mAppContext);
                wxShare.setListener(new OnResponseListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String s) {
                        MyLogger.wlog().e(s);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration needs both the share flag and an existing helper. The helper is made by the
        // first share, so only a start after that share registers it.
        if(needShowShareIcon){
            if(wxShare != null){
                wxShare.register();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The helper is unregistered after super.onDestroy(). A null helper means no WXShare share
        // was made.
        super.onDestroy();
        if(wxShare != null){
            wxShare.unregister();
        }
    }
}
