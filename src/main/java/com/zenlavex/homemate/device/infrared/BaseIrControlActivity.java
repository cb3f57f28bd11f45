/*
 * Base for infrared control screens: subclasses put their IrButton instances in irButtons, and
 * each one is refreshed on resume and whenever a refresh event reports that the deviceIr table has
 * loaded.
 */
package com.zenlavex.homemate.device.infrared;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.IrButton;

import java.util.ArrayList;
import java.util.List;

/** 控制红外类设配基类 */
public class BaseIrControlActivity extends BaseControlActivity {
    /** 遥控器按键 */
    protected List<IrButton> irButtons = new ArrayList<>();

    /** 刷新遥控器按键 */
    private void refreshButtons() {
        if (irButtons != null && !irButtons.isEmpty()) {
            for (IrButton irButton : irButtons) {
                irButton.refresh();
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Button refresh is limited to events that include deviceIr, so events for other tables
        // leave the keys as they are.
        if (isLoadedTables(event, "deviceIr")) {
            refreshButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
    }
}
