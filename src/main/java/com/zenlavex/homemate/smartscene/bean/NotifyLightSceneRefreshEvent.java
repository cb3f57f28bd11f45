/*
 * Empty serializable class with no fields or methods, so its instances carry no data.
 */
package com.zenlavex.homemate.smartscene.bean;

import java.io.Serializable;

public class NotifyLightSceneRefreshEvent implements Serializable {

}
