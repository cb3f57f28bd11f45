/*
 * Shows a family's name and a QR code made for it by FamilyJoinPresenter from the Family passed in
 * the "family_key" extra. White is stripped from the bitmap with BitmapUtil.removeColor before
 * display. Without a valid Family extra the layout stays unfilled and the value is only logged.
 * None of the FamilyDetailsContract.View2 callbacks do anything.
 */
package com.zenlavex.homemate.user.family;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.user.family.detailsnew.FamilyDetailsContract;
import com.zenlavex.homemate.user.family.detailsnew.FamilyJoinPresenter;
import com.zenlavex.homemate.util.BitmapUtil;

import java.io.Serializable;

public class FamilyQrCodeActivity extends BaseActivity implements FamilyDetailsContract.View2 {

    private ImageView qrImageView;
    private Family family;//家庭
    private FamilyJoinPresenter qrPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_qrcode);
        Serializable family = getIntent().getSerializableExtra("family_key");
        // The instanceof test also rules out null, so views and QR code are set up only for a real
        // Family.
        if (family != null && family instanceof Family) {
            this.family = (Family) family;
            TextView familyNameText = (TextView) findViewById(R.id.family_name);
            if (this.family != null) {
                familyNameText.setText(this.family.getFamilyName());
            }
            TextView tvTips = (TextView) findViewById(R.id.tv_qrcode_tip);
            // The tip string takes the app name as its only format argument.
            String string = String.format(getString(R.string.mine_home_qr_tips), getString(R.string.app_name));
            tvTips.setText(string);

            // initViews must run first, because initData writes the bitmap into qrImageView.
            initViews();
            initData();
        } else {
            MyLogger.llog().i("FamilyNameModifyActivity serializable:" + family);
        }
    }

    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.createFamilyQRImage);
    }

    public void initData() {
        qrPresenter = new FamilyJoinPresenter(this);
        Bitmap bitmap = qrPresenter.createQrCode(family);
        // Color.WHITE is removed from the generated code before it is set on the image view.
        Bitmap newbitmap = BitmapUtil.removeColor(bitmap, Color.WHITE);
        qrImageView.setImageBitmap(newbitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The remaining View2 callbacks are empty; this screen only displays the code.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(final boolean loading) {

    }

    @Override
    public void showMessage2(String message) {

    }

    @Override
    public void onExitResult(int result) {

    }

    @Override
    public void onDeleteResult(int result) {

    }

    @Override
    public void onTransferResult(int result) {

    }
}
