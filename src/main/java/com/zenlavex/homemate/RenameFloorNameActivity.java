/*
 * Renames a floor: the name of the Floor passed in the intent prefills the field.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.bo.Floor;

/**
 * 修改楼层名称：extra "floor" 是要改名的楼层，新名称以 "newFloorName" 返回
 */
public class RenameFloorNameActivity extends NameInputActivity {

    @Override
    protected String getResultKey() {
        return "newFloorName";
    }

    @Override
    protected String getOldName() {
        Floor floor = (Floor) getIntent().getSerializableExtra("floor");
        // Without a "floor" extra, the field starts empty.
        return floor == null ? null : floor.getFloorName();
    }
}
