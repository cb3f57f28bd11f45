package com.zenlavex.homemate;

/**
 * The camera screen under the name the security list (fragment.SecurityFragment) opens: the P2P
 * camera screen of device/control.
 */
public class CameraActivity extends com.zenlavex.homemate.device.control.CameraActivity {
}
