/*
 * Callbacks for a linkage editing screen: save, cancel, the chosen output list, and whether
 * editing is allowed.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

public interface LinkageEditCallback {

    /**
     * 保存
     */
    void onSave();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 命令选择回调
     *
     * @param outputItemList 命令列表
     */
    void onOutputsSelected(List<LinkageOutput> outputItemList);


    /**
     * 是否可编辑
     */
    boolean isEditable();
}
