package com.velravik.sdk.platform.request.v5.userinfo;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.utils.LanguageUtil;

public class AcceptUserAgreementRequest extends V5BaseRequest {

  public Body body;

  public AcceptUserAgreementRequest(int version, boolean accept_agreement, String agreement_ver) {
    super("AcceptUserAgreement", version);
    body = new Body();
    // The server gets 1 for accepted and 2 for declined, never 0 or a boolean.
    body.accept_agreement = accept_agreement ? 1 : 2;
    body.agreement_ver = agreement_ver;
    // The language comes from the context held by Velravik.get(), so that context must exist before
    // this request is built.
    body.agreement_lang = LanguageUtil.getCurrentSystemLanguage(Velravik.get().getBuilder().getContext());
  }

  private class Body {

    public int     accept_agreement;
    public String  agreement_ver;
    public String  agreement_lang;
  }
}
