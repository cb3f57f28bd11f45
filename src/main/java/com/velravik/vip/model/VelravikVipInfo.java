/*
 * Plain mutable holder for one device's VIP state. isVip starts true and haveFreeVip starts false;
 * every other field keeps its Java default (null, 0 or false) until a setter fills it.
 */
package com.velravik.vip.model;

public class VelravikVipInfo {

  /**
   * Because of this default, an object nobody filled in reports VIP; the controller hands out such
   * a fresh object for unknown device ids.
   */
  private boolean isVip = true;//默认true
  private boolean haveFreeVip = false;

  private String device_id;
  private long expire_time;
  private int live_vip_status;
  private boolean never_expires;
  private long server_time;
  /**
   * The controller takes the smallest of these values across a fetched list and uses it, in
   * seconds, as the delay before the next fetch.
   */
  private long vipTime;

  public String getDevice_id() {
    return device_id;
  }

  public long getExpire_time() {
    return expire_time;
  }

  public int getLive_vip_status() {
    return live_vip_status;
  }

  public long getServer_time() {
    return server_time;
  }

  public boolean isNever_expires() {
    return never_expires;
  }

  public void setDevice_id(String device_id) {
    this.device_id = device_id;
  }

  public void setExpire_time(long expire_time) {
    this.expire_time = expire_time;
  }

  public void setLive_vip_status(int live_vip_status) {
    this.live_vip_status = live_vip_status;
  }

  public void setNever_expires(boolean never_expires) {
    this.never_expires = never_expires;
  }

  public void setServer_time(long server_time) {
    this.server_time = server_time;
  }

  public boolean isVip() {
    return isVip;
  }

  public boolean haveFreeVip() {
    return haveFreeVip;
  }

  public void setVip(boolean vip) {
    isVip = vip;
  }

  public void setHaveFreeVip(boolean haveFreeVip) {
    this.haveFreeVip = haveFreeVip;
  }

  public long getVipTime() {
    return vipTime;
  }

  public void setVipTime(long vipTime) {
    this.vipTime = vipTime;
  }
}
