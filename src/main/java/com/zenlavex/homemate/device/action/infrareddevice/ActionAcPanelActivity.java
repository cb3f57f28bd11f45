package com.zenlavex.homemate.device.action.infrareddevice;

import com.zenlavex.homemate.device.control.AcPanelControlActivity;

/**
 * Action page of the air conditioner panel entry (type 5, app device id 65533). The action
 * pickers start it with "is_action", so {@link AcPanelControlActivity} keeps the chosen power,
 * mode, temperature and wind in the action and returns it instead of sending them.
 */
public class ActionAcPanelActivity extends AcPanelControlActivity {
}
