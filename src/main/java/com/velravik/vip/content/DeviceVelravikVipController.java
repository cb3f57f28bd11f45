/*
 * Process-wide singleton that keeps each device's VIP info and some live-pause state. The update
 * methods ask the presenter to fetch VIP data, and the presenter calls back into
 * pushVelravikVipInfo and pushVisiVelravikVipInfo. pushVelravikVipInfo stores each device's entry
 * and schedules the next fetch after the smallest vipTime, which makes a polling loop. Map and
 * pause state are read and written under this object's monitor.
 */
package com.velravik.vip.content;

import android.content.res.Configuration;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.vip.base.VipController;
import com.velravik.vip.callback.GetVelravikVipInfoCallback;
import com.velravik.vip.model.VelravikVipInfo;
import com.velravik.vip.presenter.GetVelravikVipInfoPresenter;
import com.velravik.vip.presenter.GetVelravikVipInfoPresenterImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceVelravikVipController extends VipController implements GetVelravikVipInfoCallback {

  /**
   * Double-checked locking in getInstance relies on this field being volatile so other threads see
   * a fully built instance.
   */
  private static volatile DeviceVelravikVipController instance;
  private volatile Configuration configuration;
  //每个设备对应会员信息
  private volatile HashMap<String, VelravikVipInfo> vipInfoHashMap = new HashMap<>();
  private volatile boolean neverPauseLive;
  //暂停直播时间重置
  private volatile long resetPauseLiveTime = 0;
  private volatile boolean isVisiTip;
  /**
   * Built once with this controller as its callback, so its results always come back here.
   */
  private GetVelravikVipInfoPresenter getVelravikVipInfoPresenter = new GetVelravikVipInfoPresenterImp(this);

  public static DeviceVelravikVipController getInstance() {
    if (instance == null) {
      synchronized (DeviceVelravikVipController.class) {
        if (instance == null) {
          instance = new DeviceVelravikVipController();
        }
      }
    }
    return instance;
  }

  private synchronized void updataDeviceVipInfo(String deviceId, VelravikVipInfo vipInfo) {
    vipInfoHashMap.put(deviceId, vipInfo);
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  /**
   * Never returns null. An unknown device id gets a fresh VelravikVipInfo, which reports VIP true,
   * and that object is not stored in the map.
   */
  public synchronized VelravikVipInfo getDeviceVipInfo(String deviceId) {
    if (vipInfoHashMap.get(deviceId) != null) {
      return vipInfoHashMap.get(deviceId);
    } else {
      return new VelravikVipInfo();
    }
  }

  public synchronized boolean getNeverPauseLive() {
    return neverPauseLive;
  }

  public synchronized long getResetPauseLiveTime() {
    return resetPauseLiveTime;
  }

  public boolean isVisiTip() {
    return isVisiTip;
  }

  public synchronized void passEvents() {
    resetPauseLiveTime = System.currentTimeMillis();
  }


  @Override
  public void pushVelravikVipInfo(ArrayList<VelravikVipInfo> getLiveVIPInfoResultBody) {
    if (getLiveVIPInfoResultBody != null) {
      //更新会员服务,添加轮询检查时间
      long minTime = getLiveVIPInfoResultBody.get(0).getVipTime();
      for (VelravikVipInfo vipInfo : getLiveVIPInfoResultBody) {
        updataDeviceVipInfo(vipInfo.getDevice_id(), vipInfo);
        if (vipInfo.getVipTime() - minTime < 0) {
          minTime = vipInfo.getVipTime();
        }
      }
      // The presenter treats this value as seconds and skips scheduling when it is 0 or less.
      getVelravikVipInfoPresenter.timerGetDnaleVipInfo(minTime);
    }

  }

  @Override
  public void pushVisiVelravikVipInfo(boolean visi) {
    setVisiTip(visi);
  }

  public void setConfiguration(Configuration configuration) {
    this.configuration = configuration;
  }

  public synchronized void setNeverPauseLive(boolean neverPauseLive) {
    this.neverPauseLive = neverPauseLive;
  }

  public void setVisiTip(boolean isVisiTip) {
    this.isVisiTip = isVisiTip;
  }

  public void updataDeviceVipInfo(List<String> deviceIdList) {
    getVelravikVipInfoPresenter.getDnaleVipInfo(deviceIdList);
  }

  public void updataDeviceVipInfo() {
    // Refreshes every device id the DeviceCache currently knows.
    getVelravikVipInfoPresenter.getDnaleVipInfo(DeviceCache.getInstance().getAllDeviceIds());
  }

}
