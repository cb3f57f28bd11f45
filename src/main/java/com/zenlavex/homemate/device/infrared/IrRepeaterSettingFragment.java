/*
 * Shows how many remotes an IR repeater holds and opens DeviceSetIrRepeaterActivity to change
 * them. The counts per type come from the local database when the view is created. The same values
 * are copied into oldRemoteCount, so the edit screen gets both the current counts and the floor it
 * may not go below. When the edit screen returns, its counts replace both objects and the item's
 * right text is refreshed.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * @Description: 红外转发器配置
 */

public class IrRepeaterSettingFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_REMOTE_COUNT = 1;/* 从数量编辑页返回遥控器数量 **/

    private Device device; /* 当前绑定红外转发器 */
    private CustomItemView addRemoteItem;/* 添加的遥控器的数量 */
    private RemoteCount remoteCount; /** 当前的遥控器数量. **/
    private RemoteCount oldRemoteCount;/**用户用于与新选择的值进行比对的遥控器数量*/

    /**
     * 将页面上读取到的遥控器数量拷贝到oldRemoteCount
     */
    private void copyToOldRemoteCount() {
        // A separate object, so later changes to remoteCount do not alter the old counts.
        oldRemoteCount = new RemoteCount();
        oldRemoteCount.setTvCount(remoteCount.getTvCount());
        oldRemoteCount.setStbCount(remoteCount.getStbCount());
        oldRemoteCount.setAcCount(remoteCount.getAcCount());
        oldRemoteCount.setSelfDefineCount(remoteCount.getSelfDefineCount());
    }

    /**
     * 添加遥控器条目点击事件
     */
    private void setAddRemoteClickListener() {
        // Runs on view creation, so the counts and label are set before the item can be tapped.
        refreshRemoteCount(); // 刷新遥控器数量
        addRemoteItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceSetIrRepeaterActivity.class);
                if (remoteCount != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remoteCount", remoteCount);
                    bundle.putSerializable("oldRemoteCount", oldRemoteCount);
                    bundle.putSerializable("device", device);
                    MyLogger.jLog().d(device);
                    intent.putExtras(bundle);
                }
                // The edit screen's result comes back under REQUEST_REMOTE_COUNT.
                startActivityForResult(intent, REQUEST_REMOTE_COUNT);
            }
        });
    }

    /**
     * 刷新遥控器添加个数显示
     */
    private void refreshRemoteCount() {
        // Needs the device from the fragment arguments; a null device fails here.
        String uid = device.getUid();
        String extAddr = device.getExtAddr();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        int tvCount = deviceDao.countByUidExtAddrType(uid, extAddr, 6); // 查询是否已经保存了电视机遥控器
        int acCount = deviceDao.countByUidExtAddrType(uid, extAddr, 5);// 查询是否已经保存了空调遥控器
        int stbCount = deviceDao.countByUidExtAddrType(uid, extAddr, 32);// 查询是否已经保存了电视盒子遥控器
        int selfDefineCount = deviceDao.countByUidExtAddrType(uid, extAddr, 33);// 查询是否已经保存了自定义遥控器
        // Local total that shadows the field; the field is set through this.remoteCount. Example:
        // 1 TV and 2 air conditioners give 3.
        int remoteCount = tvCount + acCount + stbCount + selfDefineCount;
        this.remoteCount = new RemoteCount();
        this.remoteCount.setTvCount(tvCount);
        this.remoteCount.setStbCount(stbCount);
        this.remoteCount.setAcCount(acCount);
        this.remoteCount.setSelfDefineCount(selfDefineCount);
        copyToOldRemoteCount();
        String strFormat = getResources().getString(R.string.device_set_add_remote_count);
        String strName = String.format(strFormat, remoteCount + "");
        // A zero total shows the default text instead of the formatted count.
        if (remoteCount == 0) {
            addRemoteItem.setRightText(getResources().getString(R.string.device_set_add_remote_default));
        } else {
            addRemoteItem.setRightText(strName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned Intent that carries a RemoteCount changes anything. The returned counts
        // also become the old counts for the next edit.
        if (requestCode == REQUEST_REMOTE_COUNT) {
            if (data != null) {
                remoteCount = (RemoteCount) data.getSerializableExtra("remoteCount");
                if (remoteCount != null) {
                    copyToOldRemoteCount();
                    String strFormat = getResources().getString(R.string.device_set_add_remote_count);
                    // Same total and zero rule as refreshRemoteCount.
                    int count = remoteCount.getAcCount() + remoteCount.getSelfDefineCount() + remoteCount.getStbCount() + remoteCount.getTvCount();
                    String strName = String.format(strFormat, count + "");
                    if (count == 0) {
                        addRemoteItem.setRightText(getResources().getString(R.string.device_set_add_remote_default));
                    } else {
                        addRemoteItem.setRightText(strName);
                    }
                    MyLogger.jLog().d("RemoteCount" + remoteCount);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold the repeater under "device"; refreshRemoteCount reads it.
        device = (Device) getArguments().getSerializable("device");
        MyLogger.jLog().d(device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_repeater_setting, container, false);
        addRemoteItem = (CustomItemView) view.findViewById(R.id.viewAddRemote);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAddRemoteClickListener();
    }
}
