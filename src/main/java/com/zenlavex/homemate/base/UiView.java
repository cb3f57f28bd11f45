package com.zenlavex.homemate.base;

/**
 * 单纯用来处理页面上的一些显示，loading 、 等
 */
public interface UiView {
     /**
      *展示信息显示
      */
     void showMessage(String msg);

     /**
      * 根据值改变加载等待
      */
     void setLoading(boolean active);
}
