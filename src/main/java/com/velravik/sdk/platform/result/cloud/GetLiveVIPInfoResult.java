/*
 * Turns a live-VIP response into a list of VelravikVipInfo objects, one per body entry and in the
 * same order. Each entry copies the device and time fields and adds a derived remaining time and a
 * VIP flag. The list is built once, in the constructor, through createBy.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GetLiveVIPInfoResponse;
import com.velravik.vip.model.VelravikVipInfo;

import java.util.ArrayList;
import java.util.List;

public class GetLiveVIPInfoResult extends PlatformApiResult<GetLiveVIPInfoResponse> {

  private ArrayList<VelravikVipInfo> body;

  public GetLiveVIPInfoResult(GetLiveVIPInfoResponse baseResponse) {
    super(baseResponse);
    createBy(baseResponse);
  }

  public ArrayList<VelravikVipInfo> getBody() {
    return body;
  }

  @Override
  public void createBy(GetLiveVIPInfoResponse baseResponse) {
    // body stays null unless the code is 0 and the list has at least one entry, so getBody can
    // return null.
    if (baseResponse.getCode() == 0 && baseResponse.body != null && !baseResponse.body.isEmpty()) {
      body = new ArrayList<>();

      List<GetLiveVIPInfoResponse.Body> bodyList = baseResponse.body;
      for (GetLiveVIPInfoResponse.Body data : bodyList) {
        VelravikVipInfo vip = new VelravikVipInfo();
        vip.setDevice_id(data.device_id);
        vip.setExpire_time(data.expire_time);
        vip.setServer_time(data.server_time);
        // Remaining time is expiry minus server time, e.g. 5000 - 3000 gives 2000; it goes
        // negative once server time passes expiry.
        vip.setVipTime(data.expire_time - data.server_time);
        //设置是否已经使用过了直播的免费试用
        vip.setHaveFreeVip(data.has_trial);
        //判断是否是Vip
        if ((data.never_expires == true)
            || data.live_vip_status != 0) {
          // VIP when the entry never expires or has any nonzero live_vip_status; status 0 with
          // never_expires false gives false.
          vip.setVip(true);
        } else {
          vip.setVip(false);
        }
        vip.setLive_vip_status(data.live_vip_status);
        vip.setNever_expires(data.never_expires);
        body.add(vip);
      }
    }
  }
}
