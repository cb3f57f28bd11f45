package com.zenlavex.homemate.device.datamigration;

import java.io.Serializable;

/**
 * 消息：当前家庭删除消息
 */

public class CurrentFamilyDeleteEvent implements Serializable {
}
