/*
 * View callback that SendDataPreImpl invokes after a data send to a device succeeds.
 */
package com.velravik.nasdevice.view;

public interface ISendDatatView {

    public void  onSendData();
}
