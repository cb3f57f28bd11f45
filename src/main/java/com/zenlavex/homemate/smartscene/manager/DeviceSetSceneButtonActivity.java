package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.device.manage.DeviceSetSevenKeySceneActivity;

/**
 * Key page of a scene button (type 15): its keys are bound to scenes as on the seven-key panel,
 * whose keys BaseSelectKeyNoActivity draws with the same seven-key art for type 15.
 */
public class DeviceSetSceneButtonActivity extends DeviceSetSevenKeySceneActivity {
}
