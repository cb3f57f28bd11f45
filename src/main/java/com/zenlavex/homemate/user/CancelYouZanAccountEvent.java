/*
 * Event carrying whether an account cancellation succeeded; the value is fixed at construction.
 */
package com.zenlavex.homemate.user;

import java.io.Serializable;

/**
 * description: 有赞账号注销结果通知
 */
public class CancelYouZanAccountEvent implements Serializable {

  private boolean cancelSuccess ;

  public CancelYouZanAccountEvent(boolean cancelSuccess){
    this.cancelSuccess = cancelSuccess;
  }

  public boolean isCancelSuccess(){
    return cancelSuccess;
  }
}
