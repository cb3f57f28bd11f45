package com.zenlavex.homemate.device.control;

/**
 * 面板控制页面 of the air conditioner panel entry (type 5, app device id 65533), which the device
 * router opens when the panel is neither a learned nor a standard remote. It is the panel page of
 * {@link AcPanelControlActivity}, which controls type 36 and type-5/65533 panels alike.
 */
public class AcPanelActivity extends AcPanelControlActivity {
}
