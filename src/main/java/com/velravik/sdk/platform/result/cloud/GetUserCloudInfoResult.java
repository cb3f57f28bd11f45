/*
 * Converts a cloud-info response into a list of UserCloudInfo entries and offers a view of that
 * list padded for devices that have only alert records. createBy runs in the constructor and fills
 * infos from the response body, copying the same fields for every record. Assurance-service
 * records are marked unused, and every other record first removes the assurance-service entries
 * already collected for its device. excludeAlarmCloudInfoList works on that same list in place,
 * appending placeholders, so it also changes what getUserCloudInfoList returns afterwards.
 * setUserCloudInfoList replaces the list outright.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.constant.cloud.Country;
import com.velravik.sdk.platform.constant.cloud.SaveSite;
import com.velravik.sdk.platform.constant.cloud.ServiceRecordType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.cloud.UseType;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetUserCloudInfoResult extends PlatformApiResult<GetUserCloudInfoResponse> {

  /**
   * Stays null if createBy rejects the response, in which case both list accessors return null.
   */
  private List<UserCloudInfo> infos;

  public GetUserCloudInfoResult(GetUserCloudInfoResponse baseResponse) {
    super(baseResponse);
    createBy(baseResponse);
  }

  /**
   * Drops assurance-service entries for the given device from infos; during createBy it only sees
   * entries added before the current record.
   */
  private void removeAssuranceService(String deviceId) {
    if (infos == null) {
      return;
    }

    // Removing through the iterator avoids the ConcurrentModificationException that removing
    // inside a for-each loop would throw.
    for (Iterator<UserCloudInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
      UserCloudInfo info = iterator.next();
      if (info.getDeviceId().equals(deviceId) && info.getServiceRecordType() == ServiceRecordType.ASSURANCE_SERVICE) {
        iterator.remove();
      }
    }
  }

  /**
   * For each device id found on an alert record, looks for a non-alert record of the same device;
   * if there is none, appends an unused placeholder with empty ids and expiry -1, so a device with
   * only an alert record gains one such entry. The returned list is infos itself, now changed.
   */
  public List<UserCloudInfo> excludeAlarmCloudInfoList() {
    if(infos != null) {
      List<String> deviceIdList = new ArrayList<>();
      for(UserCloudInfo c : infos) {
        if(c.getServiceRecordType() == ServiceRecordType.ALERT_RECORD) {
          deviceIdList.add(c.getDeviceId());
        }
      }

      if(deviceIdList.size() > 0) {
        for(String deviceId : deviceIdList) {
          boolean isFindCloud = false;
          // Placeholders always get this default, since serviceType changes only when a non-alert
          // record is found, and then no placeholder is added.
          ServiceType serviceType = ServiceType.IPCAM;
          for(UserCloudInfo info : infos) {
            if(info.getDeviceId().equals(deviceId) && info.getServiceRecordType() != ServiceRecordType.ALERT_RECORD) {
              isFindCloud = true;
              serviceType = info.getServiceType();
              break;
            }
          }

          if(!isFindCloud) {
            UserCloudInfo info = new UserCloudInfo();
            info.setUseType(UseType.UNUSED);
            info.setServiceType(serviceType);
            info.setId("");
            info.setCloudId("");
            info.setDeviceId(deviceId);
            info.setExpireTime(-1);
            infos.add(info);
          }
        }
      }
    }
    return infos;
  }

  public List<UserCloudInfo> getUserCloudInfoList() {
    return infos;
  }

  public void setUserCloudInfoList(List<UserCloudInfo> userCloudInfoList) {
    this.infos = userCloudInfoList;
  }

  @Override
  public void createBy(GetUserCloudInfoResponse baseResponse) {
    List<GetUserCloudInfoResponse.Body> list = baseResponse.body;
    // Besides 0, the code 7733 is also accepted; any other code, or a null body, leaves infos as
    // it was.
    if ((baseResponse.getCode() != 0 && baseResponse.getCode() != 7733) || list == null) {
      return;
    }
    infos = new ArrayList<>();
    for (GetUserCloudInfoResponse.Body data : list) {
      UserCloudInfo info = new UserCloudInfo();

      // Record order matters: with [assurance for dev1, normal for dev1] the assurance entry is
      // removed while the normal one is handled, leaving only the normal one, but in the reverse
      // order both stay.
      if (ServiceRecordType.getType(data.service_state) == ServiceRecordType.ASSURANCE_SERVICE) {
        info.setUseType(UseType.UNUSED);
        info.setId(data.id);
        info.setCloudId(data.cloud_id);
        info.setOrderId(data.order_id);
        info.setServiceId(data.service_id);
        info.setServiceType(ServiceType.getType(data.service_type));
        info.setServiceRecordType(ServiceRecordType.getType(data.service_state));
        info.setServiceName(data.service_name);
        info.setDesc(data.desc);
        info.setSpaceSize(data.space_size);
        info.setUsedSpaceSize(data.used_space_size);
        info.setTimeLen(data.time_len);
        info.setDeviceId(data.device_id);
        info.setChannel(data.chan_no);
        info.setCountry(Country.getCountry(data.country));
        // Multiplying by 1000L makes this long arithmetic, e.g. 1600 becomes 1600000, so large
        // values do not overflow int.
        info.setCreateTime(data.start_time * 1000L);
        info.setExpireTime(data.expire_time * 1000L);
        info.setSitePath(data.site_path);
        info.setSaveSite(SaveSite.getType(data.save_site));
        info.setCloudUrl(data.cloud_url);
        info.setCloudBucket(data.cloud_bucket);
        info.setPhotoParam(data.photo_param);
        info.setPhotoUrl(data.photo_url);
        info.setCycleId(data.cycle_id);
        info.setCycleState(data.auto_pay);
        info.setPayMethod(data.dana_type);
        info.setCycleDays(data.cycle_days);
      } else {
        // Unlike the assurance branch, the use type here comes from b_used.
        info.setUseType(UseType.getType(data.b_used));
        info.setId(data.id);
        info.setCloudId(data.cloud_id);
        info.setOrderId(data.order_id);
        info.setServiceId(data.service_id);
        info.setServiceType(ServiceType.getType(data.service_type));
        info.setServiceRecordType(ServiceRecordType.getType(data.service_state));
        info.setServiceName(data.service_name);
        info.setDesc(data.desc);
        info.setSpaceSize(data.space_size);
        info.setUsedSpaceSize(data.used_space_size);
        info.setTimeLen(data.time_len);
        info.setDeviceId(data.device_id);
        info.setChannel(data.chan_no);
        info.setCountry(Country.getCountry(data.country));
        info.setCreateTime(data.start_time * 1000L);
        info.setExpireTime(data.expire_time * 1000L);
        info.setSitePath(data.site_path);
        info.setSaveSite(SaveSite.getType(data.save_site));
        info.setCloudUrl(data.cloud_url);
        info.setCloudBucket(data.cloud_bucket);
        info.setPhotoParam(data.photo_param);
        info.setPhotoUrl(data.photo_url);
        info.setCycleId(data.cycle_id);
        info.setCycleState(data.auto_pay);
        info.setPayMethod(data.dana_type);
        info.setCycleDays(data.cycle_days);

        removeAssuranceService(data.device_id);
      }
      infos.add(info);
    }
  }
}
