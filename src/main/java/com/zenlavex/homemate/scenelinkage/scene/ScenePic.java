/*
 * Maps each scene icon number to its drawable resource; that number is what screens return as
 * scene_key. Constants are declared out of numeric order, and SelectSceneIconActivity turns a
 * tapped position into values()[position], so reordering constants changes which number a tapped
 * position returns.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import com.zenlavex.homemate.R;

/**
 * @Description 场景图标编号与图片资源的对应关系
 */
public enum ScenePic {
    GO_HOME(0, R.drawable.scene_icon_v2_go_home), //回家了
    LEAVE_HOME(1, R.drawable.scene_icon_v2_leave_home),//离家了
    ALL_ON(9, R.drawable.scene_icon_v2_all_on),    //全部开灯
    ALL_OFF(10, R.drawable.scene_icon_v2_all_off),    //全部关灯
    YINGYIN(8, R.drawable.scene_icon_v2_video),//影音模式
    SCENPIC_68(68, R.drawable.scene_icon_v2_106),
    XIUXIAN(5, R.drawable.scene_icon_v2_xiuxian),  //休闲模式
    SCENPIC_70(70, R.drawable.scene_icon_v2_107),
    SCENPIC_66(66, R.drawable.scene_icon_v2_104),
    YULE(4, R.drawable.scene_icon_v2_yule),    //娱乐模式
    SCENPIC_65(65, R.drawable.scene_icon_v2_103),
    HUIKE(6, R.drawable.scene_icon_v2_huike),  //会客模式
    SCENPIC_67(67, R.drawable.scene_icon_v2_105),
    GET_UP(2, R.drawable.scene_icon_v2_get_up),   //起床了
    SLEEP(3, R.drawable.scene_icon_v2_sleep),  //睡觉了
    SCENPIC_63(63, R.drawable.scene_icon_v2_101),
    EAT(7, R.drawable.scene_icon_v2_eat),  //用餐时间
    SCENPIC_69(69, R.drawable.scene_icon_v2_69),
    SCENPIC_64(64, R.drawable.scene_icon_v2_102),
    SCENPIC_62(62, R.drawable.scene_icon_v2_62),
    SCENPIC_11(11, R.drawable.scene_icon_v2_11),
    ;

    ScenePic(int pic, int resId) {
        this.pic = pic;
        this.resId = resId;
    }

    private int pic;
    private int resId;

    public int getPic() {
        return pic;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of the constant for the rest of the process.
     */
    public void setPic(int pic) {
        this.pic = pic;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
