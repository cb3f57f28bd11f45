/*
 * Handles a scanned family QR code: the family id parsed from the message drives a family-info
 * query, whose result either opens FamilyCaptureResultActivity with the Family or shows an error
 * toast. The capture screen is closed through finishCaptureActivity after an empty id, after a
 * failed or successful query, and after a null event; in the callback, only a null mBaseActivity
 * returns without closing it.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.QueryFamilyInfoRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 家庭二维码处理业务
 */
public class FamilyQrCodeHandler extends QrCodeHandler {
    /**
     * Built on the first handleQrCode call and reused for later scans.
     */
    private QueryFamilyInfoRequest familyInfoListener;

    public FamilyQrCodeHandler(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void handleQrCode(QRCode qrCode, String message) {
        if(familyInfoListener == null) {
            familyInfoListener = new QueryFamilyInfoRequest() {

                @Override
                public void onResult(BaseEvent baseEvent) {
                    if(null == mBaseActivity) {
                        MyLogger.kLog().w("mBaseActivity is null.");
                        return ;
                    }
                    if (baseEvent != null) {
                        // The cast happens before the success check, so the request must deliver a
                        // QueryFamilyInfoEvent.
                        QueryFamilyInfoEvent queryFamilyInfoEvent = (QueryFamilyInfoEvent) baseEvent;
                        if (baseEvent.isSuccess()) {
                            Family family = queryFamilyInfoEvent.getFamily();

                            // A successful query with no family gets the same message as a code
                            // whose id could not be parsed.
                            if (family == null) {
                                if(mBaseActivity != null) {
                                    ToastUtil.showMessage(mBaseActivity.getString(R.string.family_detail_qr_error));
                                }
                            } else {
                                Intent intent = new Intent(mBaseActivity, FamilyCaptureResultActivity.class);

                                Bundle bundle = new Bundle();
                                // Same string as FamilyConstants.FAMILY_KEY.
                                bundle.putSerializable("family_key", family);
                                intent.putExtras(bundle);
                                mBaseActivity.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                    }
                    finishCaptureActivity();
                }
            };
        }

        // A null and an empty id both take the error branch.
        String familyId = FamilyHelper.parseFamilyId(message);
        if (!TextUtils.isEmpty(familyId)) {
            familyInfoListener.queryFamilyInfo(familyId);
        } else {
            MyLogger.kLog().e("FamilyId is null.");
            if(mBaseActivity != null) {
                ToastUtil.showMessage(mBaseActivity.getString(R.string.family_detail_qr_error));
            }
            finishCaptureActivity();
        }
    }
}
