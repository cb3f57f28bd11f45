/*
 * Holds one dialog entry: a title plus either an int value or a subtitle, depending on the
 * constructor.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

public class DialogItem{


    public String title; //对应UI中的 dialog title
    public String subtitle; //对应UI中的 dialog item中的标题
    public int value; //代表dialog item值

    /**
     * Leaves subtitle null; the other constructor leaves value at 0.
     */
    public DialogItem(String title, int value) {
        this.title = title;
        this.value = value;
    }
    public String getTitle() {
        return title;
    }
    public DialogItem(String title, String subtitle){
        this.title = title;
        this.setSubtitle(subtitle);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
