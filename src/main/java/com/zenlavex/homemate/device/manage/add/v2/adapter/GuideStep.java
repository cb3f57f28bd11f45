package com.zenlavex.homemate.device.manage.add.v2.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class GuideStep {

    public String text;
    //图片类型二选一
    public Drawable image;
    /**
     * When both are set, ResetTipsAdapter loads imageUrl and ignores image.
     */
    public String imageUrl;

    public ScaleConfig scale;
    public int gravity = Gravity.CENTER;

    public String subtitle;
    public String extra;
    /** Help label shown with the step (from the add guide's helpLableDesc). */
    public String helpText;
    /** How the step's picture is shown; 3: an animation. */
    public int displayType;

    // Texts of the single-step guide pages (reset and confirm pages), which show one step at a time.
    public String tipsText;
    public String stateText;
    public String buttonText;
    public String confirmText;
    public String undoText;
    public String nextText;

    /**
     * A non-empty list turns this step into a hanger-choice row, which then needs at least two
     * children.
     */
    public List<GuideStep> children = new ArrayList<>();

    public GuideStep(String text, String imageUrl){
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public GuideStep(String text,Drawable drawable){
        this.text = text;
        this.image = drawable;
    }

    public GuideStep(){
    }

}
