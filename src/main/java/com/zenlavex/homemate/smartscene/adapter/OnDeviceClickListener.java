package com.zenlavex.homemate.smartscene.adapter;

/**
 * MixpadDeviceAdapter passes the tapped Device as the argument.
 */
public interface OnDeviceClickListener {

    void onDeviceClick(Object object);

}
