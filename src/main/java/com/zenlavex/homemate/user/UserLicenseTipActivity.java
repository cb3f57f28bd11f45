/*
 * Shows a blocking prompt about the user license and privacy policy that the user must answer
 * before continuing. onCreate builds the tip text with buildAgreementTip, where each occurrence of
 * the two titles is coloured and tappable, and sets LinkMovementMethod so taps reach those
 * ClickableSpans. The agree button records acceptance for userId in UserLicenseCache and finishes
 * this screen. The disagree button starts LoginActivity and asks ActivityStackManager to finish
 * other activities except LoginActivity. The back key is ignored, so the two buttons are the only
 * exits.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import license.cache.UserLicenseCache;

/**
 * 展示用户协议与隐私政策提示的界面，需点同意后才能继续使用
 */
public class UserLicenseTipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_license_tip);
        StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.tran),true);
        TextView tv_userLicense_tip = (TextView) findViewById(R.id.tv_userLicense_tip);
        tv_userLicense_tip.setText(buildAgreementTip());
        // Without a movement method the TextView does not pass touches to ClickableSpan, so the
        // title links would not respond.
        tv_userLicense_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 构造同意协议的提示文本（用ClickableSpan替代，要加上MovementMethod）
     */
    private SpannableString buildAgreementTip() {
        SpannableString spanString;

        final String localizableUserlicense = getString(R.string.localizable_userlicense);
        final String localizablePrivacy = getString(R.string.Localizable_Privacy);
        String appName = getString(R.string.app_name);
        String agreeText = getString(R.string.family_invite_agree);
        String repeat = getString(R.string.localizable_useragreement_tip);
        // The template receives eight arguments in this order: app name, license title, privacy
        // title, app name, agree text, license title, privacy title, app name. Each title is
        // therefore expected to appear twice in the result, and the searches below rely on that.
        repeat = String.format(repeat, appName, localizableUserlicense, localizablePrivacy, appName, agreeText, localizableUserlicense, localizablePrivacy, appName);

        // indexOf finds the first occurrence. Example: if repeat is "Read License and Privacy..."
        // and the license title is "License" (length 7) at index 5, the range is [5,12), with the
        // end exclusive. If a title is absent, the start is -1 and setSpan throws, which the catch
        // below logs.
        final int licenseStart1 = repeat.indexOf(localizableUserlicense);
        final int licenseEnd1 = licenseStart1 + localizableUserlicense.length();
        final int privacyStart1 = repeat.indexOf(localizablePrivacy);
        final int privacyEnd1 = privacyStart1 + localizablePrivacy.length();
        //由于有两个相同的变量，必须用lastIndexOf取第二下发现的地方
        final int licenseStart2 = repeat.lastIndexOf(localizableUserlicense);
        final int licenseEnd2 = licenseStart2 + localizableUserlicense.length();
        final int privacyStart2 = repeat.lastIndexOf(localizablePrivacy);
        final int privacyEnd2 = privacyStart2 + localizablePrivacy.length();

        MyLogger.kLog().d("licenseStart1:"+licenseStart1+",licenseEnd1:"+licenseEnd1);
        MyLogger.kLog().d("privacyStart1:"+privacyStart1+",privacyEnd1:"+privacyEnd1);
        MyLogger.kLog().d("licenseStart2:"+licenseStart2+",licenseEnd2:"+licenseEnd2);
        MyLogger.kLog().d("privacyStart2:"+privacyStart2+",privacyEnd2:"+privacyEnd2);

        spanString = new SpannableString(repeat);
        try {
            // Both license ranges open the user license and both privacy ranges open the privacy
            // policy. Because all four calls share one try, an exception on one span skips the
            // spans after it.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(UserLicenseTipActivity.this);
                }
            }, licenseStart1, licenseEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(UserLicenseTipActivity.this);
                }
            }, licenseStart2, licenseEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openPrivacyPolicy(UserLicenseTipActivity.this);
                }
            }, privacyStart1, privacyEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openPrivacyPolicy(UserLicenseTipActivity.this);
                }
            }, privacyStart2, privacyEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        try {
            // A non-empty fontColor is passed to Color.parseColor, so it must be a colour string
            // that method accepts, such as "#RRGGBB". Otherwise the green colour resource is used.
            if(!TextUtils.isEmpty(fontColor)) {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), licenseStart1, licenseEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), licenseStart2, licenseEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyStart1, privacyEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyStart2, privacyEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), licenseStart1, licenseEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), licenseStart2, licenseEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyStart1, privacyEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyStart2, privacyEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return spanString;
    }

    /**
     * 将文本中《》括起的部分标色，第一处可点击打开用户协议（用ClickableSpan替代，要加上MovementMethod）
     */
    private SpannableString buildBookTitleLinkText(String msg) {
        SpannableString spanString;

        // The range runs from the first 《 to the first 》, and the end is incremented so the
        // closing bracket is included under setSpan's exclusive end. Example: in "请阅读《协议》和《政策》", 《
        // is at 3 and 》 at 6, giving [3,7).
        int rightBookTitleIndex1 = msg.indexOf("《");
        int startPosition1 = rightBookTitleIndex1;
        int endPosition1 = msg.indexOf("》");
        endPosition1++;

        // The last 《 and 》 give the second range, [8,12) in the same example. Only the first range
        // is made clickable, while both ranges are coloured.
        int rightBookTitleIndex2 = msg.lastIndexOf("《");
        int startPosition2 = rightBookTitleIndex2;
        int endPosition2 = msg.lastIndexOf("》");
        endPosition2++;

        spanString = new SpannableString(msg);//定义TextView要显示的文本
        try {
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(UserLicenseTipActivity.this);
                }

                //clickable去下划线(需在创建span时重写)
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Unlike the spans in buildAgreementTip, this span turns off the default
                    // underline that ClickableSpan draws.
                    ds.setUnderlineText(false);
                }
            }, startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        try {
            if(!TextUtils.isEmpty(fontColor)) {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), startPosition2, endPosition2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), startPosition2, endPosition2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }

        return spanString;
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two buttons are told apart by view id, after the base class has handled the click.
        if(v.getId() == R.id.btn_disagree){
            //如果不同意协议，跳转至登录界面，关闭其他全部页面
            startActivity(new Intent(this,LoginActivity.class));
            // LoginActivity is started first, so it is on the stack when the other activities are
            // finished by class name.
            ActivityStackManager.getInstance().finishActivitiesExcept(LoginActivity.class.getName());
        }else if(v.getId() == R.id.btn_agree){
            //如果同意协议，将值改为true,关闭当前协议页
            UserLicenseCache.setLicenseCached(userId,true);
            finish();
        }
    }

    /**
     * The empty body replaces the default finish on back, so the prompt cannot be dismissed
     * without choosing a button.
     */
    @Override
    public void onBackPressed() {
        //重写返回键的动作空，禁止未经同意就返回
    }

}
